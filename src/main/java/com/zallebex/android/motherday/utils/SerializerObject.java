package com.zallebex.android.motherday.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization of the data maps that screens and fragments hand to each other as bytes.
 */
public class SerializerObject {

    /**
     * Everything reachable from the object must be Serializable; any failure becomes
     * IllegalArgumentException.
     */
    public static byte[] serializeObject(Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing flushes the stream's buffer; the bytes are complete only after it.
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalArgumentException("Object cannot be serialized", e);
        }
    }

    public static Object deserializeObject(byte[] data) {
        // No bytes, as for an argument that was never set, give no object.
        if (data == null) return null;
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (IOException | ClassNotFoundException e) {
            // Corrupt bytes and unknown classes alike become IllegalArgumentException; callers
            // cast the result.
            throw new IllegalArgumentException("Bytes hold no serialized object", e);
        }
    }
}
