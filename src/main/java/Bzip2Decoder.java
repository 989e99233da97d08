/**
 * Decodes bzip2 block data into a caller's byte array. decompress points one shared static state
 * at the buffers under a lock, and decodeBlocks reads each block through readBits: the used-byte
 * bitmap, coding-table selectors, canonical Huffman tables from createDecodeTables, then
 * run-length and move-to-front coded symbols. The decoded bytes and their inverse Burrows-Wheeler
 * links are packed into the static tempCodes array, which unrleOutput walks to expand four-byte
 * runs into the output. Decoding stops at a first header byte of 23 or once output space runs out.
 */
final class Bzip2Decoder {
	// Undoes the final run-length stage, copying decoded bytes from the block into the output buffer.
	private static final void unrleOutput(Bzip2State st) {
		// Works on local copies of the resumable fields and writes them back at the end, so the
		// position, pending run and lookahead survive the call.
		byte b = st.outByte;
		int run = st.runLen;
		int i = st.blockIdx;
		int last = st.prevByte;
		int[] tt = Bzip2State.tempCodes;
		int ti = st.tPos;
		byte[] out = st.outBuf;
		int outIdx = st.outPos;
		int outAvail = st.outLeft;
		int written = outAvail;
		int limit = st.blockEnd + 1;
		label_loop:
		for (;;) {
			if (run > 0) {
				while (true) {
					if (outAvail == 0) {
						break label_loop;
					}
					if (run == 1) {
						if (outAvail == 0) {
							run = 1;
							break label_loop;
						}
						out[outIdx] = b;
						outIdx++;
						outAvail--;
						break;
					}
					out[outIdx] = b;
					run--;
					outIdx++;
					outAvail--;
				}
			}
			boolean cont = true;
			// Emits single bytes while each new byte differs from the lookahead, or when the block
			// ends on a match; only two equal bytes with input left fall through to run counting.
			while (cont) {
				cont = false;
				if (i == limit) {
					run = 0;
					break label_loop;
				}
				b = (byte) last;
				int raw = tt[ti];
				byte next = (byte) (raw & 255);
				ti = raw >> 8;
				i++;
				if (next != last) {
					last = next;
					if (outAvail == 0) {
						run = 1;
						break label_loop;
					}
					out[outIdx] = b;
					outIdx++;
					outAvail--;
					cont = true;
				} else if (i == limit) {
					if (outAvail == 0) {
						run = 1;
						break label_loop;
					}
					out[outIdx] = b;
					outIdx++;
					outAvail--;
					cont = true;
				}
			}
			// Counts copies: two, then three; after a fourth equal byte the next byte adds a
			// repeat count and the one after becomes the lookahead, so A A A A 2 B yields run 4 +
			// 2 = 6 copies of A with B next.
			run = 2;
			int raw2 = tt[ti];
			byte next2 = (byte) (raw2 & 255);
			ti = raw2 >> 8;
			i++;
			if (i == limit) {
				continue label_loop;
			}
			if (next2 != last) {
				last = next2;
			} else {
				run = 3;
				int raw3 = tt[ti];
				byte next3 = (byte) (raw3 & 255);
				ti = raw3 >> 8;
				i++;
				if (i == limit) {
					continue label_loop;
				}
				if (next3 != last) {
					last = next3;
				} else {
					int raw4 = tt[ti];
					byte next4 = (byte) (raw4 & 255);
					int j = raw4 >> 8;
					i++;
					run = 4 + (next4 & 255);
					int raw5 = tt[j];
					last = (byte) (raw5 & 255);
					ti = raw5 >> 8;
					i++;
				}
			}
		}
		int reported = st.totalOut;
		st.totalOut += written - outAvail;
		if (st.totalOut < reported) {
		}
		st.outByte = b;
		st.runLen = run;
		st.blockIdx = i;
		st.prevByte = last;
		Bzip2State.tempCodes = tt;
		st.tPos = ti;
		st.outBuf = out;
		st.outPos = outIdx;
		st.outLeft = outAvail;
	}

	/**
	 * Packs the used byte values in ascending order into seqToUnseq; inUse set only at 65 and 97
	 * gives seqToUnseq 65, 97 and numInUse 2.
	 */
	private static final void buildSeqToUnseq(Bzip2State st) {
		st.numInUse = 0;
		for (int i = 0; i < 256; i++) {
			if (st.inUse[i]) {
				st.seqToUnseq[st.numInUse] = (byte) i;
				st.numInUse++;
			}
		}
	}

	// Decompresses a headerless bzip2 stream from input into scratch and returns the number of bytes written.
	static final int decompress(byte[] scratch, int expectedLength, byte[] input, int outOffset, int inOffset) {
		synchronized (state) {
			Bzip2State st = state;
			st.inBuf = input;
			st.inPos = inOffset;
			st.outBuf = scratch;
			st.outPos = 0;
			st.outLeft = expectedLength;
			st.bsLive = 0;
			st.bsBuff = 0;
			st.inCount = 0;
			st.totalOut = 0;
			decodeBlocks(st);
			int n = expectedLength - state.outLeft;
			state.inBuf = null;
			state.outBuf = null;
			return n;
		}
	}

	private static final byte readBit(Bzip2State st) {
		return (byte) readBits(1, st);
	}

	private static final byte readByte(Bzip2State st) {
		return (byte) readBits(8, st);
	}

	/**
	 * Builds canonical Huffman tables: perm lists symbols by length then index, limit[len] is the
	 * largest code of that length, and code - base[len] indexes perm. With lengths A 1, B 2, C 2,
	 * limit[2] is 3 and base[2] is 1, so code 10 gives B and 11 gives C.
	 */
	private static final void createDecodeTables(int[] limit, int[] base, int[] perm, byte[] length, int minLen, int maxLen, int alphaSize) {
		int pp = 0;
		for (int i = minLen; i <= maxLen; i++) {
			for (int j = 0; j < alphaSize; j++) {
				if (length[j] == i) {
					perm[pp] = j;
					pp++;
				}
			}
		}
		for (int i = 0; i < 23; i++) {
			base[i] = 0;
		}
		for (int i = 0; i < alphaSize; i++) {
			base[length[i] + 1]++;
		}
		for (int i = 1; i < 23; i++) {
			base[i] += base[i - 1];
		}
		for (int i = 0; i < 23; i++) {
			limit[i] = 0;
		}
		int vec = 0;
		for (int i = minLen; i <= maxLen; i++) {
			int lo = vec + (base[i + 1] - base[i]);
			limit[i] = lo - 1;
			vec = lo << 1;
		}
		for (int i = minLen + 1; i <= maxLen; i++) {
			base[i] = (limit[i - 1] + 1 << 1) - base[i];
		}
	}

	private static final void decodeBlocks(Bzip2State st) {
		boolean more = true;
		int i = 0;
		int j = 0;
		int k = 0;
		int t = 0;
		int gPerm = 0;
		int vec = 0;
		int eob = 0;
		int nblray = 0;
		int nextSym = 0;
		int nGroups = 0;
		int groupNo = 0;
		int groupPos = 0;
		int[] limit = null;
		int[] base = null;
		int[] perm = null;
		st.blockSizeMult = 1;
		if (Bzip2State.tempCodes == null) {
			Bzip2State.tempCodes = new int[st.blockSizeMult * 100000];
		}
		while (more) {
			int magic1 = readByte(st);
			if (magic1 == 23) {
				return;
			}
			// Skips nine more header bytes and one flag bit, whose values are not kept.
			magic1 = readByte(st);
			magic1 = readByte(st);
			magic1 = readByte(st);
			magic1 = readByte(st);
			magic1 = readByte(st);
			magic1 = readByte(st);
			magic1 = readByte(st);
			magic1 = readByte(st);
			magic1 = readByte(st);
			magic1 = readBit(st);
			if (magic1 != 0) {
			}
			st.origPtr = 0;
			byte v = readByte(st);
			st.origPtr = st.origPtr << 8 | v & 255;
			v = readByte(st);
			st.origPtr = st.origPtr << 8 | v & 255;
			v = readByte(st);
			st.origPtr = st.origPtr << 8 | v & 255;
			i = 0;
			// Each of 16 bits marks a group of 16 byte values; only marked groups send 16 more
			// bits, where bit j of group i marks byte i * 16 + j.
			while (i < 16) {
				magic1 = readBit(st);
				if (magic1 == 1) {
					st.inUse16[i] = true;
				} else {
					st.inUse16[i] = false;
				}
				i++;
			}
			for (i = 0; i < 256; i++) {
				st.inUse[i] = false;
			}
			for (i = 0; i < 16; i++) {
				if (st.inUse16[i]) {
					for (j = 0; j < 16; j++) {
						magic1 = readBit(st);
						if (magic1 == 1) {
							st.inUse[i * 16 + j] = true;
						}
					}
				}
			}
			buildSeqToUnseq(st);
			// Symbols 0 and 1 code run lengths, numInUse + 1 ends the block, and 2 to numInUse are
			// move-to-front positions.
			int alphaSize = st.numInUse + 2;
			nGroups = readBits(3, st);
			int nSelectors = readBits(15, st);
			i = 0;
			while (i < nSelectors) {
				j = 0;
				while (true) {
					magic1 = readBit(st);
					if (magic1 == 0) {
						break;
					}
					j++;
				}
				st.selectorMtf[i] = (byte) j;
				i++;
			}
			byte[] pos = new byte[6];
			for (byte v2 = 0; v2 < nGroups; v2++) {
				pos[v2] = v2;
			}
			// Selectors arrive as unary move-to-front indexes: with pos 0, 1, 2 an index of 2
			// selects group 2 and leaves pos 2, 0, 1.
			for (i = 0; i < nSelectors; i++) {
				byte v2 = st.selectorMtf[i];
				byte tmp = pos[v2];
				while (v2 > 0) {
					pos[v2] = pos[v2 - 1];
					v2--;
				}
				pos[0] = tmp;
				st.selectors[i] = tmp;
			}
			for (t = 0; t < nGroups; t++) {
				// Lengths are delta coded from a 5-bit start: a 1 bit then 0 adds one, 1 then 1
				// subtracts one, and a 0 bit ends the symbol.
				int curr = readBits(5, st);
				for (i = 0; i < alphaSize; i++) {
					while (true) {
						magic1 = readBit(st);
						if (magic1 == 0) {
							break;
						}
						magic1 = readBit(st);
						if (magic1 == 0) {
							curr++;
						} else {
							curr--;
						}
					}
					st.codeLengths[t][i] = (byte) curr;
				}
			}
			for (t = 0; t < nGroups; t++) {
				byte minLencode = 32;
				byte maxLen = 0;
				for (i = 0; i < alphaSize; i++) {
					if (st.codeLengths[t][i] > maxLen) {
						maxLen = st.codeLengths[t][i];
					}
					if (st.codeLengths[t][i] < minLencode) {
						minLencode = st.codeLengths[t][i];
					}
				}
				createDecodeTables(st.limit[t], st.base[t], st.perm[t], st.codeLengths[t], minLencode, maxLen, alphaSize);
				st.minLens[t] = minLencode;
			}
			eob = st.numInUse + 1;
			nblray = 0;
			groupNo = -1;
			groupPos = 0;
			for (i = 0; i <= 255; i++) {
				st.unzftab[i] = 0;
			}
			k = 4095;
			for (i = 15; i >= 0; i--) {
				for (j = 15; j >= 0; j--) {
					st.mtf[k] = (byte) (i * 16 + j);
					k--;
				}
				st.mtfBase[i] = k + 1;
			}
			// Every 50 symbols the next selector picks the table; a code starts as minLen bits and
			// grows a bit at a time while above that length's limit.
			if (groupPos == 0) {
				groupNo++;
				groupPos = 50;
				byte gSel = st.selectors[groupNo];
				gPerm = st.minLens[gSel];
				limit = st.limit[gSel];
				perm = st.perm[gSel];
				base = st.base[gSel];
			}
			groupPos--;
			vec = gPerm;
			magic1 = readBits(vec, st);
			while (magic1 > limit[vec]) {
				vec++;
				magic1 = magic1 << 1 | readBit(st);
			}
			nextSym = perm[magic1 - base[vec]];
			for (;;) {
				if (nextSym == eob) {
					break;
				}
				if (nextSym == 0 || nextSym == 1) {
					// Run symbols add i for 0 and 2i for 1 as i doubles; from -1 plus the final
					// increment, 0 then 1 gives 1 + 4 = 5 copies of the front byte.
					int es = -1;
					i = 1;
					do {
						if (nextSym == 0) {
							es += 1 * i;
						} else if (nextSym == 1) {
							es += 2 * i;
						}
						i *= 2;
						if (groupPos == 0) {
							groupNo++;
							groupPos = 50;
							byte gSel = st.selectors[groupNo];
							gPerm = st.minLens[gSel];
							limit = st.limit[gSel];
							perm = st.perm[gSel];
							base = st.base[gSel];
						}
						groupPos--;
						vec = gPerm;
						magic1 = readBits(vec, st);
						while (magic1 > limit[vec]) {
							vec++;
							magic1 = magic1 << 1 | readBit(st);
						}
						nextSym = perm[magic1 - base[vec]];
					} while (nextSym == 0 || nextSym == 1);
					es++;
					byte ch = st.seqToUnseq[st.mtf[st.mtfBase[0]] & 255];
					st.unzftab[ch & 255] += es;
					for (; es > 0; es--) {
						Bzip2State.tempCodes[nblray] = ch & 255;
						nblray++;
					}
				} else {
					// Symbol s stands for position s - 1; positions under 16 shift inside the
					// front block, four per step.
					nextSym--;
					byte nn;
					if (nextSym < 16) {
						i = st.mtfBase[0];
						byte valueLocal = st.mtf[i + nextSym];
						for (; nextSym > 3; nextSym -= 4) {
							int z = i + nextSym;
							st.mtf[z] = st.mtf[z - 1];
							st.mtf[z - 1] = st.mtf[z - 2];
							st.mtf[z - 2] = st.mtf[z - 3];
							st.mtf[z - 3] = st.mtf[z - 4];
						}
						for (; nextSym > 0; nextSym--) {
							st.mtf[i + nextSym] = st.mtf[i + nextSym - 1];
						}
						st.mtf[i] = valueLocal;
						nn = valueLocal;
					} else {
						// mtf holds 16 blocks of 16 in 4096 slots: the value leaves its block,
						// each earlier block passes its last entry to the next and starts one
						// lower, and the value goes to the new front; once the front block reaches
						// slot 0 all entries are repacked at the array end.
						j = nextSym / 16;
						k = nextSym % 16;
						int pp = st.mtfBase[j] + k;
						byte valueLocal = st.mtf[pp];
						for (; pp > st.mtfBase[j]; pp--) {
							st.mtf[pp] = st.mtf[pp - 1];
						}
						st.mtfBase[j]++;
						for (; j > 0; j--) {
							st.mtfBase[j]--;
							st.mtf[st.mtfBase[j]] = st.mtf[st.mtfBase[j - 1] + 16 - 1];
						}
						st.mtfBase[0]--;
						st.mtf[st.mtfBase[0]] = valueLocal;
						if (st.mtfBase[0] == 0) {
							k = 4095;
							for (i = 15; i >= 0; i--) {
								for (j = 15; j >= 0; j--) {
									st.mtf[k] = st.mtf[st.mtfBase[i] + j];
									k--;
								}
								st.mtfBase[i] = k + 1;
							}
						}
						nn = valueLocal;
					}
					st.unzftab[st.seqToUnseq[nn & 255] & 255]++;
					Bzip2State.tempCodes[nblray] = st.seqToUnseq[nn & 255] & 255;
					nblray++;
					if (groupPos == 0) {
						groupNo++;
						groupPos = 50;
						byte gSel = st.selectors[groupNo];
						gPerm = st.minLens[gSel];
						limit = st.limit[gSel];
						perm = st.perm[gSel];
						base = st.base[gSel];
					}
					groupPos--;
					vec = gPerm;
					magic1 = readBits(vec, st);
					while (magic1 > limit[vec]) {
						vec++;
						magic1 = magic1 << 1 | readBit(st);
					}
					nextSym = perm[magic1 - base[vec]];
				}
			}
			st.runLen = 0;
			st.outByte = 0;
			st.cftab[0] = 0;
			for (i = 1; i <= 256; i++) {
				st.cftab[i] = st.unzftab[i - 1];
			}
			for (i = 1; i <= 256; i++) {
				st.cftab[i] += st.cftab[i - 1];
			}
			// Stores each position in the upper bits of its byte's next sorted slot, keeping the
			// byte in the low eight bits; these are the links unrleOutput follows.
			for (i = 0; i < nblray; i++) {
				byte ch_ = (byte) (Bzip2State.tempCodes[i] & 255);
				Bzip2State.tempCodes[st.cftab[ch_ & 255]] |= i << 8;
				st.cftab[ch_ & 255]++;
			}
			st.tPos = Bzip2State.tempCodes[st.origPtr] >> 8;
			st.blockIdx = 0;
			st.tPos = Bzip2State.tempCodes[st.tPos];
			st.prevByte = (byte) (st.tPos & 255);
			st.tPos >>= 8;
			st.blockIdx++;
			st.blockEnd = nblray;
			unrleOutput(st);
			// Another block is read only when this one was fully flushed; a pending run or unread
			// bytes means output space ran out.
			more = st.blockIdx == st.blockEnd + 1 && st.runLen == 0;
		}
	}

	public static void reset() {
		state = null;
	}

	/**
	 * Returns n bits MSB first, refilling a byte at a time; bsBuff ending 1011 with bsLive 4 and n
	 * 3 gives 101 = 5, one bit left. Reading past inBuf throws an index exception.
	 */
	private static final int readBits(int n, Bzip2State st) {
		for (; ; ) {
			if (st.bsLive >= n) {
				int v = st.bsBuff >> st.bsLive - n & (1 << n) - 1;
				st.bsLive -= n;
				return v;
			}
			st.bsBuff = st.bsBuff << 8 | st.inBuf[st.inPos] & 255;
			st.bsLive += 8;
			st.inPos++;
			st.inCount++;
			if (st.inCount == 0) {
			}
		}
	}

	private static Bzip2State state = new Bzip2State();

}
