/*
 * Builds competition files for the loader tests: a four-byte header of "DC" and a 16-bit version,
 * followed by the given blocks. Each block is a 2-byte code, a 4-byte big-endian payload length
 * and the payload, so blocks can nest inside a block's payload.
 */
package raltavio.raltavio.fileio;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Writes competition files for the tests: the header, then blocks as the format lays them out.
 */
final class TestFiles {
    static byte[] file(int version, byte[]... blocks) {
        // Only the low 16 bits of the version are written, high byte first.
        return concat(new byte[] {'D', 'C', (byte) (version >> 8), (byte) version}, blocks);
    }

    static byte[] block(DCFile.Block block, byte[]... parts) {
        byte[] payload = concat(new byte[0], parts);
        // ByteBuffer is big-endian by default, so the code and the length are written high byte
        // first; with no parts the length is 0.
        return ByteBuffer.allocate(6 + payload.length).putShort((short) block.code).putInt(payload.length).put(payload).array();
    }

    static byte[] string(DCFile.Block block, String value) {
        return block(block, value.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Four big-endian bytes: integer(PK, 5) gives a 10-byte block whose payload is 0, 0, 0, 5.
     */
    static byte[] integer(DCFile.Block block, int value) {
        return block(block, ByteBuffer.allocate(4).putInt(value).array());
    }

    /**
     * The date travels as eight big-endian bytes of milliseconds.
     */
    static byte[] date(DCFile.Block block, long millis) {
        return block(block, ByteBuffer.allocate(8).putLong(millis).array());
    }

    private static byte[] concat(byte[] first, byte[]... rest) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(first);
        for(byte[] part : rest) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }
}
