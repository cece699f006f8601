/*
 * Stand-in for the SOAP endpoint that the framework's web-services business delegate
 * (LCWebServicesBusinessDelegate) calls; the real endpoint is not in the repository. An Axis 1.4
 * RPC service with the delegate's operations: each call's bytes (GZIP-compressed Java
 * serialization) are unpacked and handed to the host's request path (the Target it registers),
 * and the answer is packed back. It keeps no answers of its own.
 */
package soapendpoint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class LCSoapEndpoint {

    /** What the host hands each unpacked call to. */
    public interface Target {
        Object send(String useCasesName, String messageName, Object parameter) throws Exception;

        boolean addFlag(Object flag) throws Exception;

        Object findFlag(Object flag) throws Exception;

        boolean removeFlag(Object flag) throws Exception;

        void lancerRemove() throws Exception;

        Object sendBatch(Object batch) throws Exception;

        Object sendBatchT(Object batch) throws Exception;
    }

    private static volatile Target target;

    public static void setTarget(Target hostTarget) {
        target = hostTarget;
    }

    public byte[] send(String useCasesName, String messageName, byte[] parameter) throws Exception {
        return pack(target.send(useCasesName, messageName, unpack(parameter)));
    }

    public boolean addFlag(byte[] flag) throws Exception {
        return target.addFlag(unpack(flag));
    }

    public byte[] findFlag(byte[] flag) throws Exception {
        return pack(target.findFlag(unpack(flag)));
    }

    public boolean removeFlag(byte[] flag) throws Exception {
        return target.removeFlag(unpack(flag));
    }

    public void lancerRemove() throws Exception {
        target.lancerRemove();
    }

    public byte[] sendBatch(byte[] batch) throws Exception {
        return pack(target.sendBatch(unpack(batch)));
    }

    public byte[] sendBatchT(byte[] batch) throws Exception {
        return pack(target.sendBatchT(unpack(batch)));
    }

    static Object unpack(byte[] bytes) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(new ByteArrayInputStream(bytes)))) {
            return in.readObject();
        }
    }

    static byte[] pack(Object object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(bytes))) {
            out.writeObject(object);
        }
        return bytes.toByteArray();
    }
}
