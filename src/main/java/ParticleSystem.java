class ParticleSystem extends Bzip2Tables {
	static byte[] scratch;
	static int sequence = 0;

	/**
	 * Table-driven CRC over bs[from, to) with start value -1, an 8-bit shift and a final
	 * complement. An empty range gives 0, and any mode other than 1 returns -59 untouched.
	 */
	static final int crc32(byte mode, int from, int to, byte[] bs) {
		boolean stop = loginapplet.breakFlag;
		int crc;
		try {
			crc = -1;
			if (mode != 1) {
				return -59;
			}
			int pos = from;
			do {
				if (~pos <= ~to) {
					break;
				}
				crc = Globals.crcTable[(bs[pos] ^ crc) & 255] ^ crc >>> 1014582440;
				pos++;
			} while (!stop);
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrapException(ex, "fb.T(" + mode + ',' + from + ',' + to + ',' + (bs != null ? "{...}" : "null") + ')');
		}
		return ~crc;
	}

	public static void release(byte b1) {
		try {
			buffers = (byte[][]) null;
			surfaceRef = null;
			scratch = null;
			if (b1 >= -8) {
				// Mode -76 returns before bs is read, so the null array is never touched.
				crc32((byte) -76, -90, 0, (byte[]) null);
			}
			boxSprite = null;
			return;
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrapException(ex, "fb.R(" + b1 + ')');
		}
	}

	static byte[][] buffers = new byte[250][];

	/**
	 * Steers each entity against the segment from (baseX, baseY) to (width, counter) and respawns
	 * aged ones.
	 */
	static final void updateParticles(int seed) {
		boolean stop = loginapplet.breakFlag;
		try {
			int baseX = ArchiveLoader.base;
			int maxX;
			int minX;
			if (~baseX < ~PacketBuffer.width) {
				maxX = PacketBuffer.width;
				minX = baseX;
				if (stop) {
					minX = PacketBuffer.width;
					maxX = baseX;
				}
			} else {
				minX = PacketBuffer.width;
				maxX = baseX;
			}
			int left = (int) (maxX - CanvasHolder.margin);
			int baseY = IntHashMap.zeroCount;
			int right = (int) (minX + CanvasHolder.margin);
			int dx = -baseX + PacketBuffer.width;
			int minY;
			int maxY;
			if (~baseY < ~CanvasWrapper.counter) {
				minY = baseY;
				maxY = CanvasWrapper.counter;
				if (stop) {
					minY = CanvasWrapper.counter;
					maxY = baseY;
				}
			} else {
				minY = CanvasWrapper.counter;
				maxY = baseY;
			}
			int top = (int) (minY + CanvasHolder.margin);
			int bottom = (int) (maxY - CanvasHolder.margin);
			// Throws ArithmeticException for seed from 24 to 94, where (seed - 59) / 36 is 0.
			int guard = 99 % ((seed - 59) / 36);
			int dy = CanvasWrapper.counter - baseY;
			int i = 0;
			do {
				if (~ResourceLoader.entities.length >= ~i) {
					return;
				}
				particle: {
					// An entity's y is tested against the x bounds and its x against the y bounds.
					// It must also have width or counter other than -1.
					if (!(ResourceLoader.entities[i].y < left) && !(right < ResourceLoader.entities[i].y) && !(bottom > ResourceLoader.entities[i].x) && !(top < ResourceLoader.entities[i].x) && (~PacketBuffer.width != 0 || ~CanvasWrapper.counter != 0)) {
					if (baseX == PacketBuffer.width && baseY == CanvasWrapper.counter) {
						float fy = CanvasWrapper.counter - ResourceLoader.entities[i].x;
						float fx = -ResourceLoader.entities[i].y + PacketBuffer.width;
						float ox = PacketBuffer.width - ArchiveReader.offsetY;
						float oy = -AppletLoader.timeScale + CanvasWrapper.counter;
						// The inward side comes from the cross-product sign once and is cached
						// until reset clears sampled.
						if (!ResourceLoader.entities[i].sampled) {
							float t = Bzip2State.cross(-AppletLoader.timeScale + ResourceLoader.entities[i].x, -23282, ResourceLoader.entities[i].y - ArchiveReader.offsetY, ox, oy);
							ResourceLoader.entities[i].inward = t < 0.0F;
							ResourceLoader.entities[i].sampled = true;
						}
						float vx = -fy + ResourceLoader.entities[i].vx;
						float vy = ResourceLoader.entities[i].vy + fx;
						if (!ResourceLoader.entities[i].inward) {
							vx = vx * -1.0F + (CanvasHolder.margin - fx) * -0.15F;
							vy = vy * -1.0F + (CanvasHolder.margin - fy) * -0.15F;
							if (stop) {
								vx += (CanvasHolder.margin - fx) * 0.12F;
								vy += (CanvasHolder.margin - fy) * 0.12F;
							}
						} else {
							vx += (CanvasHolder.margin - fx) * 0.12F;
							vy += (CanvasHolder.margin - fy) * 0.12F;
						}
						// Only vectors longer than 1 are normalised, so speed is capped at 1, e.g.
						// (3, 4) becomes (0.6, 0.8).
						double len = Math.sqrt(vy * vy + vx * vx);
						if (len > 1.0) {
							double inv = 1.0 / len;
							vy = (float) (vy * inv);
							vx = (float) (vx * inv);
						}
						ResourceLoader.entities[i].move(false, vy, vx);
						if (!stop) {
							break particle;
						}
					}
					if (ResourceLoader.computeCurveTerm(-362, dx, ResourceLoader.entities[i].x, baseY, dy, baseX, ResourceLoader.entities[i].y) < CanvasHolder.margin) {
						float t = RateLimiter.blend((byte) -57, ResourceLoader.entities[i].y - baseX, ResourceLoader.entities[i].y - baseY, dy, dx);
						float fy;
						float fx;
						edge: {
							// Projection is clamped: t <= 0 takes the start point, t >= tMax takes
							// the end point.
							if (t <= 0.0F) {
								fy = baseY;
								fx = baseX;
								if (!stop) {
									break edge;
								}
							}
							float tMax = RateLimiter.blend((byte) -116, dx, dy, dy, dx);
							if (!(t >= tMax)) {
								float f2 = t / tMax;
								fx = baseX + f2 * PacketBuffer.width;
								fy = baseY + f2 * CanvasWrapper.counter;
								if (stop) {
									fy = CanvasWrapper.counter;
									fx = PacketBuffer.width;
								}
							} else {
								fy = CanvasWrapper.counter;
								fx = PacketBuffer.width;
							}
						}
						float ox = -fx + ResourceLoader.entities[i].y;
						float oy = ResourceLoader.entities[i].x - fy;
						double len = Math.sqrt(oy * oy + ox * ox);
						if (len > 1.0) {
							double inv = (float) (1.0 / len);
							ox = (float) (ox * inv);
							oy = (float) (oy * inv);
						}
						// Velocity points from the entity toward the nearest point.
						ResourceLoader.entities[i].move(false, -oy, -ox);
						if (!stop) {
							break particle;
						}
					}
					// Clearing sampled forces the side test to be repeated next time.
					ResourceLoader.entities[i].reset(0);
					ResourceLoader.entities[i].sampled = false;
					if (stop) {
						ResourceLoader.entities[i].reset(0);
						ResourceLoader.entities[i].sampled = false;
					}
				} else {
					ResourceLoader.entities[i].reset(0);
					ResourceLoader.entities[i].sampled = false;
				}
			}
				// Age advances every tick. Past lifetime, the entity respawns 15 units from
				// (offsetY, timeScale) at a random angle with speed 150 to 199.
				ResourceLoader.entities[i].age++;
				if (~ResourceLoader.entities[i].age < ~ResourceLoader.entities[i].lifetime) {
					double inv = Globals.random.nextDouble() * 2.0 * 3.141592653589793;
					int spawnSpeed = 150 - -Math.abs(Globals.random.nextInt() % 50);
					float fx = (float) Math.cos(inv);
					float fy = (float) Math.sin(inv);
					ResourceLoader.entities[i].spawn(AppletLoader.timeScale + 15.0F * fy, true, fx, spawnSpeed, fy, ArchiveReader.offsetY + 15.0F * fx);
				}
				i++;
			} while (!stop);
			return;
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrapException(ex, "fb.S(" + seed + ')');
		}
	}

	static ClippedSprite surfaceRef;
	static Image boxSprite = ResourceLoader.loadSprite("box_right_stud", -7087);

	public ParticleSystem() {}
}
