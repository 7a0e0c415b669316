/*
 * Converts arrays of numeric strings into direct, native-order NIO buffers for GL calls, and shows
 * short toasts. Float conversions are cached by array identity, since a String[] key uses
 * reference equality, so the same array object returns the same buffer while an equal copy is
 * parsed again.
 */
package com.melneren.ColladaViewer;

import android.content.Context;
import android.widget.Toast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.HashMap;

public class Utils {

    static HashMap<String[], FloatBuffer> mFloatBufferMap = new HashMap<String[], FloatBuffer>();


    public static FloatBuffer floatBufferFromStringArray(String[] strArray, Args args) {
        if (strArray == null)
            return null;

        if (!mFloatBufferMap.containsKey(strArray)) {
            int length = strArray.length;
            float srcarray[] = new float[length];
            for (int i = 0; i < length; i++) {
                srcarray[i] = Float.parseFloat(strArray[i]);

                // Track the largest Y component
                if (args != null && i % 3 == 1) {
                    args.data = Math.max(args.data, srcarray[i]);
                }
            }

            ByteBuffer vbb = ByteBuffer.allocateDirect(srcarray.length * 4);
            vbb.order(ByteOrder.nativeOrder());
            FloatBuffer result = vbb.asFloatBuffer();
            result.put(srcarray);
            // Rewinding to 0 lets readers start at the first value after put advanced the
            // position.
            result.position(0);

            mFloatBufferMap.put(strArray, result);

            return result;
        } else {
            return mFloatBufferMap.get(strArray);
        }
    }

    public static ShortBuffer shortBufferFromStringArray(String[] strArray) {
        if (strArray == null)
            return null;
        int length = strArray.length;
        short srcarray[] = new short[length];
        for (int i = 0; i < length; i++) {
            // Values outside the short range wrap, e.g. 40000 becomes -25536; non-numeric text
            // throws NumberFormatException.
            srcarray[i] = (short) Integer.parseInt(strArray[i]);
        }

        ByteBuffer ibb = ByteBuffer.allocateDirect(srcarray.length * 2);
        ibb.order(ByteOrder.nativeOrder());
        ShortBuffer result = ibb.asShortBuffer();
        result.put(srcarray);
        result.position(0);

        return result;
    }

    public static void showToast(Context context, String message) {
        Toast toast = Toast.makeText(context,
                message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static class Args {
        public float data;
    }

}
