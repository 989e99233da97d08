/**
 * Holds static particle and buffer state for the program. crc32 runs a table-driven checksum over
 * a byte range, using Globals.crcTable. updateParticles moves each entity in
 * ResourceLoader.entities using the box between two points, one from ArchiveLoader.base and
 * IntHashMap.zeroCount and one from PacketBuffer.width and CanvasWrapper.counter, widened by
 * CanvasHolder.scale. Entities in range are steered by a point rule or a segment rule, the others
 * just advance, and an entity whose phase passes its count is respawned. release drops the static
 * arrays and sprite references.
 */
class ParticleSystem extends Bzip2Tables {
	static byte[] scratch;
	static int sequence = 0;

	static final int crc32(byte mode, int from, int to, byte[] bs) {
		boolean stop = loginapplet.breakFlag;
		int crc;
		try {
			crc = -1;
			if (mode != 1) {
				// Only mode 1 computes a checksum; any other mode returns -59 at once without
				// touching bs.
				return -59;
			}
			int pos = from;
			do {
				if (~pos <= ~to) {
					break;
				}
				// An int shift uses only its low five bits, so this is crc >>> 8 combined with the
				// table entry picked by the low byte of crc XOR the input byte.
				crc = Globals.crcTable[(bs[pos] ^ crc) & 255] ^ crc >>> 1014582440;
				pos++;
			} while (!stop);
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrapException(ex, "fb.T(" + mode + ',' + from + ',' + to + ',' + (bs != null ? "{...}" : "null") + ')');
		}
		// The range covers from to to, with to excluded. An empty range gives ~(-1) = 0.
		return ~crc;
	}

	public static void release(byte b1) {
		try {
			buffers = (byte[][]) null;
			surfaceRef = null;
			scratch = null;
			if (b1 >= -8) {
				// The call with mode -76 returns at once, so passing null bytes here does not
				// throw.
				crc32((byte) -76, -90, 0, (byte[]) null);
			}
			boxSprite = null;
			return;
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrapException(ex, "fb.R(" + b1 + ')');
		}
	}

	static byte[][] buffers = new byte[250][];

	static final void updateParticles(int seed) {
		boolean stop = loginapplet.breakFlag;
		try {
			int baseX = ArchiveLoader.base;
			int maxX;
			int minX;
			// The complemented comparison means baseX > PacketBuffer.width, so the larger x
			// becomes maxX and the smaller one becomes minX.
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
			int left = (int) (maxX - CanvasHolder.scale);
			int baseY = IntHashMap.zeroCount;
			int right = (int) (minX + CanvasHolder.scale);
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
			int top = (int) (minY + CanvasHolder.scale);
			int bottom = (int) (maxY - CanvasHolder.scale);
			// The divisor is 0 for seed from 24 to 94, which throws an ArithmeticException that is
			// then wrapped.
			int guard = 99 % ((seed - 59) / 36);
			int dy = CanvasWrapper.counter - baseY;
			int i = 0;
			do {
				if (~ResourceLoader.entities.length >= ~i) {
					return;
				}
				particle: {
					// An entity is handled only if its velocityY lies within left..right and its
					// positionY within bottom..top. The handling is also skipped when
					// PacketBuffer.width and CanvasWrapper.counter are both -1.
					if (!(ResourceLoader.entities[i].velocityY < left) && !(right < ResourceLoader.entities[i].velocityY) && !(bottom > ResourceLoader.entities[i].positionY) && !(top < ResourceLoader.entities[i].positionY) && (~PacketBuffer.width != 0 || ~CanvasWrapper.counter != 0)) {
					// When both points are the same, the point rule is used; otherwise the segment
					// rule below applies.
					if (baseX == PacketBuffer.width && baseY == CanvasWrapper.counter) {
						float fy = CanvasWrapper.counter - ResourceLoader.entities[i].positionY;
						float fx = -ResourceLoader.entities[i].velocityY + PacketBuffer.width;
						float ox = PacketBuffer.width - ArchiveReader.offsetY;
						float oy = -AppletLoader.timeScale + CanvasWrapper.counter;
						// The side from Bzip2State.cross is worked out once and kept until flagged
						// is cleared, which happens when the entity leaves the handled cases.
						if (!ResourceLoader.entities[i].flagged) {
							float t = Bzip2State.cross(-AppletLoader.timeScale + ResourceLoader.entities[i].positionY, -23282, ResourceLoader.entities[i].velocityY - ArchiveReader.offsetY, ox, oy);
							ResourceLoader.entities[i].active = t < 0.0F;
							ResourceLoader.entities[i].flagged = true;
						}
						float vx = -fy + ResourceLoader.entities[i].positionX;
						float vy = ResourceLoader.entities[i].velocityX + fx;
						if (!ResourceLoader.entities[i].active) {
							// Inactive entities have their vector reversed and pushed by -0.15 of
							// the offset from scale, while active ones are pushed by +0.12.
							vx = vx * -1.0F + (CanvasHolder.scale - fx) * -0.15F;
							vy = vy * -1.0F + (CanvasHolder.scale - fy) * -0.15F;
							if (stop) {
								vx += (CanvasHolder.scale - fx) * 0.12F;
								vy += (CanvasHolder.scale - fy) * 0.12F;
							}
						} else {
							vx += (CanvasHolder.scale - fx) * 0.12F;
							vy += (CanvasHolder.scale - fy) * 0.12F;
						}
						double len = Math.sqrt(vy * vy + vx * vx);
						// The vector is scaled to length 1 only when it is longer than 1, so
						// shorter vectors keep their size.
						if (len > 1.0) {
							double inv = 1.0 / len;
							vy = (float) (vy * inv);
							vx = (float) (vx * inv);
						}
						ResourceLoader.entities[i].update(false, vy, vx);
						if (!stop) {
							break particle;
						}
					}
					// The segment rule applies only when ResourceLoader.computeCurveTerm returns a
					// value below CanvasHolder.scale; otherwise the entity just advances.
					if (ResourceLoader.computeCurveTerm(-362, dx, ResourceLoader.entities[i].positionY, baseY, dy, baseX, ResourceLoader.entities[i].velocityY) < CanvasHolder.scale) {
						float t = RateLimiter.blend((byte) -57, ResourceLoader.entities[i].velocityY - baseX, ResourceLoader.entities[i].velocityY - baseY, dy, dx);
						float fy;
						float fx;
						edge: {
							// t at or below 0 uses the first point and t at or above tMax uses the
							// second. In between, the point is scaled by t/tMax.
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
						float ox = -fx + ResourceLoader.entities[i].velocityY;
						float oy = ResourceLoader.entities[i].positionY - fy;
						double len = Math.sqrt(oy * oy + ox * ox);
						if (len > 1.0) {
							double inv = (float) (1.0 / len);
							ox = (float) (ox * inv);
							oy = (float) (oy * inv);
						}
						// The negated vector points from the entity toward the chosen point, since
						// ox and oy run from that point to the entity.
						ResourceLoader.entities[i].update(false, -oy, -ox);
						if (!stop) {
							break particle;
						}
					}
					ResourceLoader.entities[i].advance(0);
					ResourceLoader.entities[i].flagged = false;
					if (stop) {
						ResourceLoader.entities[i].advance(0);
						ResourceLoader.entities[i].flagged = false;
					}
				} else {
					ResourceLoader.entities[i].advance(0);
					ResourceLoader.entities[i].flagged = false;
				}
			}
				ResourceLoader.entities[i].phase++;
				// The complemented comparison means phase > count, so the entity is respawned one
				// step after its phase reaches count.
				if (~ResourceLoader.entities[i].phase < ~ResourceLoader.entities[i].count) {
					double inv = Globals.random.nextDouble() * 2.0 * 3.141592653589793;
					// Math.abs of a remainder by 50 is 0 to 49, so the speed is 150 to 199. The
					// position is 15 units from (ArchiveReader.offsetY, AppletLoader.timeScale) in
					// the direction of the random angle.
					int spawnSpeed = 150 - -Math.abs(Globals.random.nextInt() % 50);
					float fx = (float) Math.cos(inv);
					float fy = (float) Math.sin(inv);
					ResourceLoader.entities[i].configure(AppletLoader.timeScale + 15.0F * fy, true, fx, spawnSpeed, fy, ArchiveReader.offsetY + 15.0F * fx);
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
