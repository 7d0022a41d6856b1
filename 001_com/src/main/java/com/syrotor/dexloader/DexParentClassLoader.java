package com.syrotor.dexloader;

import android.content.Context;

/**
 * Parent of the dex loader. It hands platform classes on to the loader of the framework, so both
 * sides share the same Class objects, and finds nothing else, so the dex's com.syrotor classes are
 * loaded from the dex and not from the app's same-named ones.
 */
final class DexParentClassLoader extends ClassLoader {
    DexParentClassLoader() {
        super(Context.class.getClassLoader());
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.startsWith("java.") || name.startsWith("android.") || name.startsWith("org.json.") || name.startsWith("dalvik.")) {
            return super.loadClass(name, resolve);
        }
        throw new ClassNotFoundException(name);
    }
}
