package gl;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's OpenGL ES (there is no GPU here), used by the host in place of its GL
 * thread's GL: one object that is both GL10 and
 * libGDX's GL20. It draws nothing; it reports OpenGL ES 2.0, compiles and links every shader,
 * hands out rising ids and answers everything else with defaults.
 */
public final class DeviceGL implements InvocationHandler {
    private final AtomicInteger ids = new AtomicInteger();

    public static GL10 create() {
        return (GL10) Proxy.newProxyInstance(DeviceGL.class.getClassLoader(),
                new Class<?>[]{GL10.class, GL20.class}, new DeviceGL());
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        Class<?> type = method.getReturnType();
        if (name.equals("glGetString")) {
            return (Integer) args[0] == GL20.GL_VERSION ? "OpenGL ES 2.0" : "";
        }
        if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
                && ((Integer) args[1] == GL20.GL_COMPILE_STATUS || (Integer) args[1] == GL20.GL_LINK_STATUS)) {
            ((IntBuffer) args[2]).put(0, 1);
        }
        if (name.startsWith("glGen") && args != null && args.length == 2 && args[1] instanceof IntBuffer) {
            IntBuffer buffer = (IntBuffer) args[1];
            for (int i = 0; i < (Integer) args[0]; i++) {
                buffer.put(buffer.position() + i, ids.incrementAndGet());
            }
        }
        if (type == int.class) {
            return name.startsWith("glGen") || name.startsWith("glCreate") ? ids.incrementAndGet() : 0;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == float.class) {
            return 0f;
        }
        if (name.equals("toString")) {
            return "DeviceGL";
        }
        if (name.equals("hashCode")) {
            return System.identityHashCode(proxy);
        }
        if (name.equals("equals")) {
            return proxy == args[0];
        }
        return type == String.class ? "" : null;
    }
}
