package raltavio.raltavio.fileio;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * Reads the blocks of a file, or of one block's payload: each a 16-bit tag, a 32-bit payload
 * length and the payload, big-endian.
 */
public class RaltavioFileInput {
    private final ByteBuffer data;
    private final DCFile.Version version;
    private int tag = -1;
    private byte[] payload;

    RaltavioFileInput(ByteBuffer data, DCFile.Version version) {
        this.data = data;
        this.version = version;
    }

    public DCFile.Version getFileFormatVersion() {
        return version;
    }

    public boolean isFileFormatVersion(DCFile.Version version) {
        return this.version == version;
    }

    /**
     * Moves to the next block, past whatever of the current one was not read. False at the end.
     */
    public boolean startBlock() throws InvalidFileException {
        if(!data.hasRemaining()) {
            return false;
        }
        if(data.remaining() < 6) {
            throw new InvalidFileException("truncated block");
        }
        tag = data.getShort() & 0xffff;
        int length = data.getInt();
        if(length < 0 || length > data.remaining()) {
            throw new InvalidFileException("block " + tag + " is longer than what holds it");
        }
        payload = new byte[length];
        data.get(payload);
        return true;
    }

    public boolean isBlock(DCFile.Block block) {
        return tag == block.code;
    }

    public byte[] readBlock() {
        return payload;
    }

    public String readString() {
        return new String(payload, StandardCharsets.UTF_8);
    }

    public int readInt() {
        return ByteBuffer.wrap(payload).getInt();
    }

    /**
     * A date is stored as milliseconds since 1970.
     */
    public Date readDate() {
        return new Date(ByteBuffer.wrap(payload).getLong());
    }

    /**
     * Leaves the current block. startBlock always moves past the whole of it, so nothing is left
     * to do here.
     */
    public void skipBlock() {
    }

    /**
     * An input over the current block's payload, with the same version.
     */
    public RaltavioFileInput enterBlock() {
        return new RaltavioFileInput(ByteBuffer.wrap(payload), version);
    }
}
