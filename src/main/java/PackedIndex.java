/**
 * Parses an archive index: a delta-coded list of group ids, optional group name hashes, one value
 * and one flag per group, file counts, delta-coded file ids, and optional file name hashes. The
 * results are arrays indexed by group id, plus IntHashMaps for name lookup that ArchiveLoader
 * queries. checksum is taken from the raw bytes before parsing. The class also holds the static
 * helpers encode, which turns bytes into padded text groups of four characters, and saveState,
 * which applies queued key events.
 */
final class PackedIndex {

    /**
     * Per group, the highest file id + 1; ArchiveLoader sizes its slot rows with it and treats 0
     * as an absent group.
     */
    int[] maxIndex;
    /**
     * Maps group-name hashes to group ids; only built when the index has names.
     */
    IntHashMap tree;
    /**
     * Number of files in each group.
     */
    int[] counts;
    /**
     * Number of groups listed in the index.
     */
    int count; 
    /**
     * Per-group int from the index; ArchiveLoader reports it when decompression fails.
     */
    int[] values;
    private int[][] children;
    int checksum; 
    private int[] flags;
    /**
     * File ids per group, or null when the ids are simply 0 to count-1.
     */
    int[][] slots;
    /**
     * Per group, maps file-name hashes to file ids; only built when the index has names.
     */
    IntHashMap[] leaves;
    static ExceptionWrapper owner;
    public static void reset(byte dummy) {
        try {
            owner = null;
            flagTable = null;
            if (dummy > -118) {
               encode((byte)-13, (PacketBuffer)null);
            }
            backLabel = null;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrapException(runtimeexception, "aa.B(" + dummy + ')');
        }
    }    

    static final String encode(byte dummy, PacketBuffer reader) {
        try {
            // Encodes the bytes from 0 up to the reader's current position, which is reset to 0.
            // Example: position 5 gives extra 2 and total 6, so there is one full group of bytes
            // 0-2 and a final group of two bytes that ends with "=".
            int length = reader.position;
            reader.position = 0;
            StringBuffer builder = new StringBuffer();
            int total = length;
            int extra = length % 3;
            if (0 != extra) {
                total += 3 - extra;
            }

            if (dummy <= 19) {
               flagTable = (boolean[])null;
            }

            for (int offset = 0; offset < total; offset += 3) {
                builder.append(Base64Alphabet.chars[(reader.buffer[offset + reader.position] & 0xfd) >> 694559106]);
                // Full three-byte groups give four characters; the first character of every group
                // has already been added above.
                if (offset + 3 <= length) {
                    builder.append(Base64Alphabet.chars[0x3b & reader.buffer[reader.position + offset] << -199489852
                                          | (reader.buffer[reader.position + offset + 1] & 0xf1) >> -1633657212]);
                    builder.append(Base64Alphabet.chars[(reader.buffer[reader.position + offset + 1] & 0xc000000f) << -2059370462 
                                          | (3 & reader.buffer[2 + offset + reader.position] >> -49312122)]);
                    builder.append(Base64Alphabet.chars[0x3f & reader.buffer[offset + reader.position + 2]]);
                    if (!loginapplet.alternateFlow) {
                        continue;
                    }
                }
                // -2 == ~extra means extra == 1: one leftover byte gives one more character and
                // "==".
                if (-2 == ~extra) {
                    builder.append(Base64Alphabet.chars[(0x3c & reader.buffer[offset + reader.position] << 1957074724)]);
                    builder.append("==");
                    if (!loginapplet.alternateFlow) {
                        continue;
                    }
                }
                // -3 == ~extra means extra == 2: two leftover bytes give two more characters and
                // "=".
                if (-3 == ~extra) {
                    builder.append(Base64Alphabet.chars[(0x3e & reader.buffer[offset + reader.position] << 232574052) 
                                          | (reader.buffer[1 + offset + reader.position] & 0xfa) >> -1528239932]);
                    builder
                        .append(Base64Alphabet.chars[(0xc000000f & reader.buffer[1 + offset + reader.position]) << 390632866]);
                    builder.append("=");
                }
                if (loginapplet.alternateFlow) {
                    break;
                }
            }

            return builder.toString();
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrapException(runtimeexception,
                      "aa.C(" + dummy + ',' + (reader != null ? "{...}" : "null") + ')');
        }
    }    

    static Image backLabel = ResourceLoader.loadSprite("back_", -7087);
    /**
     * Highest group id + 1; this is the length of every per-group array.
     */
    int cursor;
    static int instances;
    static boolean[] flagTable;
    /**
     * Group ids in the order the index lists them; all later per-group blocks follow this order.
     */
    int[] order;
    /**
     * Group name hash by group id, -1 for ids the index does not list.
     */
    private int[] rank;

    private final void parse(byte dummy, byte[] data) {
        try {
            // The whole index is decompressed before any field is read.
            PacketBuffer reader = new PacketBuffer(IntHashMap.decompress(data, (byte)93));
            int version = reader.readUnsignedByte((byte)55);
            // Only formats 5 and 6 are accepted; -7 != ~version means version != 6.
            if (5 != version && -7 != ~version) {
                throw new RuntimeException();
            }
            // -7 >= ~version means version >= 6; that format has one extra int, which is skipped.
            if (-7 >= ~version) {
                reader.readInt(-39);
            }
            int sum = 0;
            int max = -1;
            int hasNames = reader.readUnsignedByte((byte)96);
            count = reader.readSign((byte)-106);
            order = new int[count];
            for (int i = 0; ~i > ~count; i++) {
                // Ids are delta-coded: each value adds to a running sum, so deltas 0, 1, 3 give
                // ids 0, 1, 4, a max of 4 and a cursor of 5.
                order[i] = sum += reader.readSign((byte)87);
                if (order[i] > max) {
                    max = order[i];
                }
                if (loginapplet.alternateFlow) {
                    break;
                }
            }            

            cursor = max + 1;
            values = new int[cursor];
            // The constructor passes -91, so parsing goes on; a dummy of -42 or more stops after
            // the ids and leaves the other arrays null.
            if (dummy >= -42) {
                return;
            }
            
            this.counts = new int[cursor];
            maxIndex = new int[cursor];
            flags = new int[cursor];
            this.slots = new int[cursor][];
            if (0 != hasNames) {
                rank = new int[cursor];
                for (int i = 0; ~cursor < ~i; i++) {
                    rank[i] = -1;
                    if (loginapplet.alternateFlow) {
                        break;
                    }
                }                

                for (int i = 0; ~i > ~count; i++) {
                    rank[order[i]] = reader.readInt(-6);
                    if (loginapplet.alternateFlow) {
                        break;
                    }
                }                
                tree = new IntHashMap(rank);
            }           
            
            // Each of the following blocks holds one int per listed group, in order: values,
            // flags, file counts, then the file ids themselves.
            for (int i = 0; ~count < ~i; i++) {
                values[order[i]] = reader.readInt(-69);
                if (loginapplet.alternateFlow) {
                    break;
                }
            }

            for (int i = 0; ~count < ~i; i++) {
                flags[order[i]] = reader.readInt(-119);
                if (loginapplet.alternateFlow) {
                    break;
                }
            }            

            for (int i = 0; i < count; i++) {
                this.counts[order[i]] = reader.readSign((byte)61);
                if (loginapplet.alternateFlow) {
                    break;
                }
            }

            for (int i = 0; ~i > ~count; i++) {
                int cursor = 0;
                int index = order[i];
                int size = this.counts[index];
                this.slots[index] = new int[size];
                int highest = -1;
                for (int n = 0; ~n > ~size; n++) {
                    // File ids are delta-coded within each group, and the local cursor restarts at
                    // 0 for each one.
                    this.slots[index][n] = cursor += reader.readSign((byte)-97);
                    if (this.slots[index][n] > highest) {
                        highest = this.slots[index][n];
                    }
                    if (loginapplet.alternateFlow) {
                        break;
                    }
                }
   
                maxIndex[index] = 1 + highest;                
                // highest + 1 == size; for example, deltas 0, 1, 1 give ids 0, 1, 2 and 3 files,
                // so slots is dropped and callers use the position as the id.
                if (highest - -1 == size) {
                    this.slots[index] = null;
                }
                if (loginapplet.alternateFlow) {
                    break;
                }
            }            

            // -1 == ~hasNames means hasNames == 0, and then no name tables follow.
            if (-1 == ~hasNames) {
                return;
            }
            children = new int[1 + max][];
            leaves = new IntHashMap[1 + max];
            for (int i = 0; i < count; i++) {
                int key = order[i];
                int size = counts[key];
                // File slots with no listed name keep -1.
                children[key] = new int[maxIndex[key]];
                for (int j = 0; maxIndex[key] > j; j++) {
                    children[key][j] = -1;
                    if (loginapplet.alternateFlow) {
                        break;
                    }
                }
                for (int j = 0; ~size < ~j; j++) {
                    int index = ((null != slots[key] && !loginapplet.alternateFlow) ? slots[key][j] : j);
                    children[key][index] = reader.readInt(-107);
                    if (loginapplet.alternateFlow) {
                        break;
                    }
                }
                leaves[key] = new IntHashMap(children[key]);
                if (loginapplet.alternateFlow) {
                    break;
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrapException(runtimeexception,
                      "aa.A(" + dummy + ',' + (null != data ? "{...}" : "null") + ')');
        }
    }

    // Applies queued press/release events to the key state table; while no
    // position is known yet, all keys are released and the position is taken over.
    static final void saveState(boolean dummy) {
        try {
            synchronized (KeyboardState.lock) {
                if (dummy) {
                    owner = (ExceptionWrapper)null;
                }
                // Unread key events are skipped by moving the read index to the end, and the end
                // is then refreshed from the write index, so the next advance sees only keys
                // queued after this call.
                Image.keyReadIndex = Bzip2Tables.keyEndIndex;
                drained: {
                    // ~pos <= -1 means pos >= 0.
                    if (~ArchiveLoader.pos <= -1) {
                        do {
                            // Events are applied until the read index reaches ArchiveLoader.pos.
                            if (InputState.eventReadIndex == ArchiveLoader.pos) {
                                break drained;
                            }
                            int v = InputQueue.events[InputState.eventReadIndex];
                            InputState.eventReadIndex = 0x7f & InputState.eventReadIndex + 1;
                            // A value of 0 or more presses key v; a negative value releases key
                            // ~v, so -6 releases key 5.
                            if (-1 >= ~v) {
                                ExceptionWrapper.flags[v] = true;
                                if (!loginapplet.alternateFlow) {
                                    continue;
                                }
                            }
                            ExceptionWrapper.flags[~v] = false;
                        } while (!loginapplet.alternateFlow);
                    }
                    // ~i > -113 means i < 112, so flags 0 to 111 are released.
                    for (int i = 0; ~i > -113; i++) {
                        ExceptionWrapper.flags[i] = false;
                        if (loginapplet.alternateFlow) {
                            break;
                        }
                    }                
                    ArchiveLoader.pos = InputState.eventReadIndex;
                }
                Bzip2Tables.keyEndIndex = Image.keyWriteIndex;                
            }
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrapException(runtimeexception, "aa.D(" + dummy + ')');
        }
    }

    PackedIndex(byte[] data) {
        try {
            // The checksum covers the raw, still compressed bytes and is taken before parsing; -91
            // makes parse read the full index.
            checksum = RateTable.decodeBlock(data, data.length, -51);
            parse((byte)-91, data);
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrapException(runtimeexception,
                      "aa.<init>(" + (data != null ? "{...}" : "null") + ')');
        }
    }

}
