package com.raldetia.diaryq.model;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.AppGlideModule;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.StorageReference;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.InputStream;

/**
 * Registers glide components
 */
public class DQAppGlideModule extends AppGlideModule {

    /**
     * Adds one loader so that keys of type StorageReference can be loaded as InputStream; registration happens
     * once, when the registry is built.
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.append(StorageReference.class, InputStream.class, new FirebaseImageLoader.Factory());
    }

}
