package raltavio.raltavio.fileio;

import raltavio.raltavio.data.Item;

import java.io.IOException;
import java.util.function.BiConsumer;

/**
 * Fills an item from its entered block: PK and NAME here, the item's own blocks in loadBlock.
 * Blocks that it does not know are skipped.
 */
class ItemLoader<T extends Item> {
    private final BiConsumer<T, String> nameSetter;

    ItemLoader(BiConsumer<T, String> nameSetter) {
        this.nameSetter = nameSetter;
    }

    T load(RaltavioFileInput in, T item) throws IOException, InvalidFileException {
        while(in.startBlock()) {
            if(in.isBlock(DCFile.Block.PK)) {
                item.setPk(in.readInt());
            } else if(in.isBlock(DCFile.Block.NAME)) {
                nameSetter.accept(item, in.readString());
            } else if(!loadBlock(in, item)) {
                in.skipBlock();
            }
        }
        return item;
    }

    /**
     * Reads a block of the item's own kind. False when the block is not one of them.
     */
    boolean loadBlock(RaltavioFileInput in, T item) throws IOException, InvalidFileException {
        return false;
    }
}
