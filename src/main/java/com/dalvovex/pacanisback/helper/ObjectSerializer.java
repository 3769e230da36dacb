package com.dalvovex.pacanisback.helper;

import android.util.Base64;

import com.dalvovex.pacanisback.helper.expansion.licensing.ResponseData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps serializable objects (the band's lists) in preference strings: Java serialization, then
 * Base64.
 */
public class ObjectSerializer {

    public static String serialize(Serializable obj) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(obj);
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * A string that serialize did not make throws IllegalArgumentException.
     */
    public static Object deserialize(String str) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
            Object obj = in.readObject();
            in.close();
            return obj;
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * False when an app of ResponseData.getLowShitList() is installed, as DonateFragment.accepter().
     */
    public static boolean accepter() {
        return ResponseData.noneInstalled(ResponseData.getLowShitList());
    }
}
