package stubs.host;

import dalvik.system.BaseDexClassLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Stand-in for the Android dex runtime, which the host JVM under Robolectric lacks: a
 * DexClassLoader finds its classes in the plain jar its path names (the SDK's asset AppRight.z_
 * holds such a jar), below the same parent loader. The rest of the loader stays real.
 */
@Implements(BaseDexClassLoader.class)
public class ShadowBaseDexClassLoader {
    @RealObject
    private BaseDexClassLoader realLoader;
    private URLClassLoader jarLoader;

    @Implementation
    protected void __constructor__(String dexPath, File optimizedDirectory, String librarySearchPath, ClassLoader parent) throws MalformedURLException {
        Shadow.invokeConstructor(BaseDexClassLoader.class, realLoader, ClassParameter.from(String.class, dexPath), ClassParameter.from(File.class, optimizedDirectory), ClassParameter.from(String.class, librarySearchPath), ClassParameter.from(ClassLoader.class, parent));
        jarLoader = new URLClassLoader(new URL[] {new File(dexPath).toURI().toURL()}, parent);
    }

    @Implementation
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        return jarLoader.loadClass(name);
    }
}
