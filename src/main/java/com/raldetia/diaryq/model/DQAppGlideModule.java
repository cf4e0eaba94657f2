package com.raldetia.diaryq.model;

import a.d.a.c_2;
import a.d.a.i;
import a.d.a.q.a_2;
import a.g.e.e0.m;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.InputStream;

/**
 * Registers glide components
 */
public class DQAppGlideModule extends a_2 {

    /**
     * Adds one loader so that keys of type m can be loaded as InputStream; registration happens
     * once, when the registry is built.
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull c_2 glide, @NonNull i registry) {
        registry.d(m.class, InputStream.class, new a.f.a.c.a.a_2.a_3());
    }

}
