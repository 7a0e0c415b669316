package com.melneren.ColladaViewer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's OpenGL ES 1.0 (GL10 is the device's and is not rebuilt here): a proxy
 * that draws nothing, records every call with its arguments in order, and hands out texture names
 * from a counter for glGenTextures. Other calls return zero or null.
 */
public class RecordingGL10 {

    /** One recorded call. */
    public static class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args == null ? new Object[0] : args;
        }

        public int intArg(int i) {
            return ((Number) args[i]).intValue();
        }

        @Override
        public String toString() {
            return name + Arrays.deepToString(args);
        }
    }

    public final List<Call> calls = new ArrayList<Call>();
    public final GL10 gl;
    private int mNextTextureName = 1;

    public RecordingGL10() {
        gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
                (proxy, method, args) -> {
                    calls.add(new Call(method.getName(), args));
                    if (method.getName().equals("glGenTextures")) {
                        int[] names = (int[]) args[1];
                        for (int i = 0; i < (Integer) args[0]; i++) {
                            // Names just count up from 1.
                            names[(Integer) args[2] + i] = mNextTextureName++;
                        }
                    }
                    // Int calls return 0 here, so glGetError always reports GL_NO_ERROR, unlike a
                    // device.
                    return method.getReturnType() == int.class ? (Object) 0 : null;
                });
    }

    /** The recorded calls of one name, in order. */
    public List<Call> calls(String name) {
        List<Call> found = new ArrayList<Call>();
        for (Call call : calls) {
            if (call.name.equals(name)) {
                found.add(call);
            }
        }
        return found;
    }
}
