/*
 * Loads files from an archive made of groups, using a PackedIndex that it fetches lazily from an
 * ArchiveBase source. A name lookup lower-cases and hashes the name, finds the group id in the
 * index's tree and the file id in that group's leaves table, and checks both ids against maxIndex.
 * To read a file, readEntryBytes first has fetchEntry unpack the group; if the group's packed
 * bytes are not there yet, loadValue fetches them from the source and the unpack is tried again.
 * ensureIndex must succeed before any per-group array is touched, because it is what allocates
 * cache and values.
 */
import java.io.IOException;

final class ArchiveLoader {

    /**
     * Static shared reference; clearPools sets it to null.
     */
    static RandomAccess sharedCache;
    /**
     * End position in InputQueue.events up to which PackedIndex.saveState applies key events;
     * saveState drains events only while this is zero or more.
     */
    static int pos = 0;
    static int base; 
    /**
     * Supplies both the index and each group's packed bytes.
     */
    private ArchiveBase source;
    /**
     * Stays null until ensureIndex gets a non-null index from source; once set it is never
     * replaced.
     */
    private PackedIndex index = null;
    static volatile int loadCount = 0;
    static volatile boolean ready = false;
    /**
     * When set, loadValue stores source bytes without decoding them, and fetchEntry drops a
     * group's packed bytes after unpacking them.
     */
    private boolean keepRaw;
    /**
     * One row per group id, each sized to that group's maxIndex and filled by fetchEntry; a null
     * row or slot means not unpacked yet.
     */
    private Object[][] cache;
    /**
     * Static table of 1000 byte-array slots, released by clearPools.
     */
    static byte[][] pool = new byte[1000][];
    static int[] scratch;
    /**
     * Packed group data per group id, filled by loadValue and read by fetchEntry.
     */
    private Object[] values;
    /**
     * When set, files are kept as plain byte arrays and readEntryBytes clears each slot once it
     * has been read; otherwise each file is wrapped with IntHashMap.decode.
     */
    private boolean raw;

    // Unpacks a group into its file slots; groups of several files end with a table of chunk sizes.
    private final boolean fetchEntry(int decrypt, int[] xteaKeys, int id) {
	try {
            // An unknown group, or one with no file slots, fails here; a null values[id] means
            // loadValue has not run for this group, so the caller has to load it and retry, as
            // readEntryBytes does.
            if (!checkIndex((byte)103, id)) {
                return false;
            }
            if (null == values[id]) {
                return false;
            }

            int[] slots = index.slots[id];
            int size = index.counts[id];
            if (cache[id] == null) {
                cache[id] = new Object[index.maxIndex[id]];
            }
            Object[] objs = cache[id];
            boolean missing = true;
            // ~i > ~size is the same as i < size. The loop starts at decrypt, which callers pass
            // as 0, and finds out whether every file slot is already filled; a null slots array
            // means the files are numbered 0 to size-1.
            for (int i = decrypt; ~i > ~size; i++) {
                if (objs[(null != slots || loginapplet.alternateFlow)
                        ? slots[i]
                        : i] != null) {
                    if (loginapplet.alternateFlow) {
                        break;
                    }
                    continue;
                }
                missing = false;
                break;
            }

            // All files of the group are already unpacked, so there is nothing to do.
            if (missing) {
                return true;
            }

            byte[] data;
            // Decryption runs only when a key array is passed and at least one of its four words
            // is non-zero; ~xteaKeys[2] != -1 is the same as xteaKeys[2] != 0.
            if ((null == xteaKeys ? false
                 : ((0 != xteaKeys[0]) || (0 != xteaKeys[1]) || (~xteaKeys[2] != -1)
                    || (0 != xteaKeys[3])))) {
                data = FileLoader.readBytes(0, values[id], true);
                PacketBuffer reader = new PacketBuffer(data);
                reader.decrypt(reader.buffer.length, 5, xteaKeys, decrypt - 5656);
            } else {
                data = FileLoader.readBytes(0, values[id], false);
            }

            byte[] archiveData;
            try {
                // If decompression fails, the exception is rethrown with whether keys were given,
                // the group id, the data length, two RateTable.decodeBlock values over the data,
                // the index's value for the group and the index checksum.
                archiveData = IntHashMap.decompress(data, (byte)81);
            } catch (RuntimeException runtimeexception) {
                throw ExceptionWrapper.wrapException(runtimeexception,
                          ("T3 - " + (xteaKeys != null) + "," + id + "," + data.length
                           + "," + RateTable.decodeBlock(data, data.length, -102) + "," + RateTable.decodeBlock(data, data.length - 2, -90)
                           + "," + index.values[id] + "," + index.checksum));
            }
            // Without the packed bytes, a later unpack of this group has to go through loadValue
            // again.
            if (keepRaw) {
                values[id] = null;
            }

            // -2 > ~size means size > 1; only groups with more than one file carry the trailing
            // table of chunk sizes.
            if (-2 > ~size) {
                int length = archiveData.length;
                // The last byte is the number of chunk rounds. Before it lie blockCount * size
                // four-byte ints, so length ends up at the start of that table; for example, 3
                // files in 2 rounds with 100 bytes of data give 99 - 24 = 75.
                int blockCount = (0xff 
                                  & archiveData[--length]);
                length -= blockCount * (size * 4);
                PacketBuffer reader = new PacketBuffer(archiveData);
                reader.position = length;
                int[] blockLengths = new int[size];
                // First pass, which sizes each file. In each round the ints are deltas from the
                // previous file's chunk length: deltas 10, -4, 2 give chunks of 10, 6 and 8 bytes.
                // The per-file totals add up in blockLengths.
                for (int j = 0; j < blockCount; j++) {
                    int blockLength = 0;
                    for (int k = 0; size > k; k++) {
                        blockLength += reader.readInt(-126);
                        blockLengths[k] += blockLength;
                        if (loginapplet.alternateFlow) {
                            break;
                        }
                    }
                    if (loginapplet.alternateFlow) {
                        break;
                    }
                }

                byte[][] blocks = new byte[size][];
                // Allocates each file's array, then sets blockLengths back to zero so that it can
                // serve as the write offset in the copy pass.
                for (int j = 0; ~j > ~size; j++) {
                    blocks[j] = new byte[blockLengths[j]];
                    blockLengths[j] = 0;
                    if (loginapplet.alternateFlow) {
                        break;
                    }
                }

                // Second pass over the same table: chunks lie one after another from the start of
                // archiveData, in round-then-file order, and the local pos walks through them.
                reader.position = length;
                int pos = 0;
                for (int j = 0; ~j > ~blockCount; j++) {
                    int blockLength = 0;
                    for (int k = 0; size > k; k++) {
                        blockLength += reader.readInt(decrypt - 24);
                        ArrayUtil.copyBytes(archiveData, pos, blocks[k], blockLengths[k],
                             blockLength);
                        blockLengths[k] += blockLength;
                        pos += blockLength;
                        if (loginapplet.alternateFlow) {
                            break;
                        }
                    }
                    if (loginapplet.alternateFlow) {
                        break;
                    }
                }

                // Each file goes to its real slot number, or to its position when slots is null;
                // raw keeps the bytes, otherwise they are decoded.
                for (int j = 0; size > j; j++) {
                    int key = (null == slots && !loginapplet.alternateFlow
                               ? j
                               : slots[j]);
                    if (raw) {
                        objs[key] = blocks[j];

                        if (loginapplet.alternateFlow) {
                            objs[key] = IntHashMap.decode(blocks[j], false, (byte)-96);
                        }
                    } else {
                        objs[key] = IntHashMap.decode(blocks[j], false, (byte)-96);
                    }
                    if (loginapplet.alternateFlow) {
                        break;
                    }
                }
                if (!loginapplet.alternateFlow) {
                    return true;
                }
            }

            // A single-file group: the whole decompressed buffer is its one file, stored at
            // slots[0], or at 0 when slots is null.
            int key = (null == slots && !loginapplet.alternateFlow ? 0 : slots[0]);
            if (!raw) {
                objs[key] = IntHashMap.decode(archiveData, false, (byte)-96);

                if (!loginapplet.alternateFlow) {
                    return true;
                }
            }

            objs[key] = archiveData;
            return true;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrapException(runtimeexception,
                      "b.D(" + decrypt + ',' + (xteaKeys != null ? "{...}" : "null") + ',' + id + ')');
        }
    }

    /**
     * Reads file name from the group named Cursor.current if such a group exists; otherwise it
     * reads file Cursor.current from the group called name. With dummy -18421, dummy ^ 0xffffa4a2
     * gives 7337, the value that readByName expects.
     */
    final byte[] getBytes(int dummy, Image name) {
        try {
            if (findSlot(true, Cursor.current) != -1) {
                return (readByName(name, dummy ^ 0xffffa4a2, Cursor.current));
            }
            if (dummy != -18421) {
                keepRaw = false;
            }
            return readByName((Cursor.current), 7337, name);
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrapException(runtimeexception,
                      "b.E(" + dummy + ',' + (name != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Returns the file id of name within group, or -1 if the index is not ready, the group is
     * invalid, or the hash does not map to an id inside the group's maxIndex. With dummy -1 the
     * name is lower-cased with 63, the same argument that findSlot and readByName use, so the
     * hashes match.
     */
    final int findIndex(int group, int dummy, Image name) {
        try {
            if (!checkIndex((byte)-29, group)) {
                return -1;
            }
            if (dummy != -1) {
                values = (Object[])null;
            }

            name = name.toLowerCase(64 + dummy);
            int index1 = index.leaves[group].find(name.hash(-102), (byte)-67);
            if (checkRange(group, index1, (byte)-99)) {
                return index1;
            } 
            return -1;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrapException(runtimeexception,
                      "b.B(" + group + ',' + dummy + ',' + (name != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Sets the static pool, sharedCache and scratch to null.
     */
    public static void clearPools(int dummy) {
        try {
            pool = (byte[][])null;
            sharedCache = null;
            if (dummy <= 29) {
                sharedCache = (RandomAccess)null;
            }
            scratch = null;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrapException(runtimeexception, "b.M(" + dummy + ')');
        }
    }

    /**
     * Returns the bytes of file entry in group id, or null when the ids are out of range or the
     * group cannot be unpacked even after its packed bytes are loaded.
     */
    private final byte[] readEntryBytes(int entry, int[] xteaKeys, int dummy, int id) {
        try {
            if (dummy != 11224) {
               readEntryBytes(-99, (int[])null, 102, 90);
            }
            if (!checkRange(id, entry, (byte)-99)) {
                return null;
            }
            // If the slot is empty and unpacking fails, the packed group bytes are missing;
            // loadValue fetches them and the unpack is tried once more.
            if ((null == cache[id] || null == cache[id][entry])
                && !fetchEntry(0, xteaKeys, id)) {
                loadValue(id, -25839);
                if (!fetchEntry(0, xteaKeys, id)) {
                    return null;
                }
            }
            byte[] data = FileLoader.readBytes(0, cache[id][entry], false);
            // In raw mode each file is handed out once. -2 == ~x means x == 1, so a group with a
            // single slot also loses its whole cache row.
            if (raw) {
                cache[id][entry] = null;
                if (-2 == ~index.maxIndex[id]) {
                    cache[id] = null;
                }
            }
            return data;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrapException(runtimeexception,
                      "b.C(" + entry + ',' + (xteaKeys != null ? "{...}" : "null") + ','
                      + dummy + ',' + id + ')');
        }
    }

    /**
     * Looks up the group by name hash in the index tree, then the file by name hash in that
     * group's leaves. With dummy 7337, both 7337 - 7274 and 0x1c96 ^ 7337 come to 63, so the group
     * and the file name are lower-cased in the same way as in findSlot.
     */
    private final byte[] readByName(Image name, int dummy, Image group) {
        try {
            if (!ensureIndex((byte)82)) {
                return null;
            }

            group = group.toLowerCase(dummy - 7274);
            name = name.toLowerCase(0x1c96 ^ dummy);
            int index1 = index.tree.find(group.hash(-113), (byte)-67);
            if (!checkIndex((byte)75, index1)) {
                return null;
            } 
            if (dummy != 7337) {
                getBytes(114, (Image)null);
            }
            return (readBlock(index.leaves[index1].find(name.hash(dummy - 7441),(byte)-67), index1,(byte)-124));
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrapException(runtimeexception,
                      "b.F(" + (name != null ? "{...}" : "null") + ',' + dummy + ','
                      + (group != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Wraps the raw archive bytes in an ArchiveReader that serves as the source.
     */
    ArchiveLoader(byte[] data, boolean keepRaw, boolean raw)  throws IOException {
        this(new ArchiveReader(data, false), keepRaw, raw);
    }

    /**
     * True when index is a valid group id and size, which is really a file id, lies in 0 to
     * maxIndex[index]-1; ~size <= -1 means size >= 0. For example, with maxIndex[3] == 5, (3, 4)
     * passes and (3, 5) fails. In strict debug mode an invalid pair throws instead of returning
     * false.
     */
    private final boolean checkRange(int index, int size, byte dummy) {
        try {
            if (dummy != -99) {
                source = (ArchiveBase)null;
            }
            if (!ensureIndex((byte)82)) {
                return false;
            } else if (0 <= index && ~size <= -1 && this.index.maxIndex.length > index
                       && this.index.maxIndex[index] > size) {
                return true;
            } else if (DebugSettings.strict) {
                throw (new IllegalArgumentException(
                                                    new StringBuilder().append(index)
                                                    .append(",").append(size).toString()));
            } else {
                return false;
            }
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrapException(runtimeexception,
                      "b.I(" + index + ',' + size + ',' + dummy + ')');
        }
    }

    /**
     * Reads a file by group and file id without decryption keys; callers pass a dummy of -124 or
     * less.
     */
    final byte[] readBlock(int entry, int id, byte dummy) {
        try {
            if (dummy >= -123) {
                readBlock(-5, 17, (byte)51);
            }
            return readEntryBytes(entry, (int[])null, 11224, id);
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrapException(runtimeexception,
                      "b.A(" + entry + ',' + id + ',' + dummy + ')');
        }
    }

    private final boolean checkIndex(byte dummy, int id) {
        try {
            int dummy1 = -104 / ((21 - dummy) / 48);
            if (!ensureIndex((byte)82)) {
                return false;
            }
            // -1 != ~x means x != 0, so a group is valid only when its id is in range and it has
            // at least one file slot.
            if (0 <= id && ~id > ~index.maxIndex.length && -1 != ~index.maxIndex[id]) {
                return true;
            } else if (DebugSettings.strict) {
                throw (new IllegalArgumentException(Integer.toString(id)));
            } else {
                return false;
            }
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrapException(runtimeexception, "b.K(" + dummy + ',' + id + ')');
        }
    }

    /**
     * Returns false while the source has no index yet, so every lookup fails softly and tries
     * again on its next call.
     */
    private final boolean ensureIndex(byte dummy) {
        try {
            if (dummy != 82) {
                loadValue(-95, -124);
            }
            if (index != null) {
                return true;
            } 
            
            index = source.getIndex(dummy ^ 0xffffffd7);
            if (index != null) {
                // Both arrays get one row per group id up to the highest id, which is
                // index.cursor.
                cache = new Object[index.cursor][];
                values = new Object[index.cursor];
                return true;
            }
            return false;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrapException(runtimeexception, "b.G(" + dummy + ')');
        }
    }

    private final void loadValue(int slot, int dummy) {
        try {
            // keepRaw stores the loaded bytes directly, otherwise they are wrapped by
            // IntHashMap.decode.
            if (keepRaw) {
                // The group's packed bytes come from source.getEntry(0, slot) and overwrite any
                // earlier value for that group.
                values[slot] = source.getEntry(0, slot);
                if (loginapplet.alternateFlow) {
                    values[slot] = IntHashMap.decode(source.getEntry(0, slot), false, (byte)-96);
                }
            } else {
                values[slot] = IntHashMap.decode(source.getEntry(0, slot), false, (byte)-96);
            }
    
            if (dummy != -25839) {
               checkRange(-8, 56, (byte)-123);
            }
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrapException(runtimeexception, "b.J(" + slot + ',' + dummy + ')');
        }
    }

    static final void releaseStatics(int dummy) {
        try {
            // Bzip2State.ids is always cleared; the other fields only when the argument is -2.
            Bzip2State.ids = null;
            if (dummy != -2) {
                return;
            }
            // The remaining statics belong to other classes and are only set to null here.
            Handler.offsets = null;
            UrlEncoder.charTable = null;
            Handler.heights = null;
            CanvasWrapper.images = (byte[][])null;
            AppletLoader.scratch = null;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrapException(runtimeexception, "b.H(" + dummy + ')');
        }
    }

    /**
     * Returns the group id whose name hash matches, or -1 if the index is not ready or no valid
     * group matches.
     */
    final int findSlot(boolean dummy, Image name) {
        try {
            if (!ensureIndex((byte)82)) {
                return -1;
            }
            
            name = name.toLowerCase(63);
            if (!dummy) {
                findSlot(false, (Image)null);
            }
            int slot = index.tree.find(name.hash(-118), (byte)-67);
            if (checkIndex((byte)90, slot)) {
                return slot;
            } else {
                return -1;
            }
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrapException(runtimeexception,
                      "b.L(" + dummy + ',' + (name != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Only stores its arguments; the index is loaded later, on the first lookup.
     */
    private ArchiveLoader(ArchiveBase source, boolean keepRaw, boolean raw) {
        try {
            this.raw = raw;
            this.source = source;
            this.keepRaw = keepRaw;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrapException(runtimeexception,
                      ("b.<init>("
                       + (source != null ? "{...}" : "null") + ',' + keepRaw + ',' + raw
                       + ')'));
        }
    }

}
