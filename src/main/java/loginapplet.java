import java.applet.Applet;
import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * The applet: an animated login form. init starts AppletLoader, whose thread runs start, the
 * loop, until stop or destroy.
 */
public final class loginapplet extends Applet {
	// Flags the files read on their loops; they stay false.
	static boolean breakLoops = false;
	static boolean stopped = false;
	static boolean breakFlag = false;
	static boolean haltFlag = false;
	static boolean controlFlag = false;
	static boolean alternateFlow = false;

	// What the form shows: the form itself, a message alone, or a message with the back button.
	static final int FORM = 0, WAIT = 1, BACK = 2;
	static int view;
	static Image message;
	static Image username;
	static Image password;
	static int focus;
	static boolean remember;
	static Slot request;
	static FormFieldSet texts;
	static ArchiveLoader archive;
	static ClippedSprite[] sprites;
	static ClippedSprite submitButton, submitExpanded, backButton, backExpanded;
	static SpriteBase screen;
	static int time;

	int world;
	private volatile boolean running;
	private Thread loop;

	public final void init() {
		running = true;
		loop = new Thread(new AppletLoader(this));
		loop.start();
	}

	static final void sleep(byte guard, long ms) {
		IntHashMap.sleep(ms, (byte) -65);
	}

	/**
	 * AppletLoader calls start(2, 89, 400, 200, 32): each pass of the loop waits at least
	 * minDelay (2) ms, a tick is delay (32) ms, and guard (89) keeps the timers' guards above 80.
	 */
	final void start(int minDelay, int guard, int width, int height, int delay) {
		try {
			CanvasHolder.canvas = new CanvasWrapper(this);
			setLayout(null);
			add(CanvasHolder.canvas);
			CanvasHolder.canvas.setBounds(0, 0, width, height);
			screen = ArchiveReader.createHook(height, CanvasHolder.canvas, width, guard);
			RuntimeHelper.installListeners(CanvasHolder.canvas, (byte) -122);
			ArchiveBase.addListeners(CanvasHolder.canvas, 595689089);
			CanvasHolder.canvas.requestFocus();
			UrlEncoder.initEscapeTable(10979);
			ByteArrayPool.timer = Bzip2State.createTimer((byte) delay);
			// The parameter lang picks the language, an index into Config.locales; the first when
			// absent.
			int language = 0;
			try {
				language = Integer.parseInt(getParameter("lang"));
			} catch (Exception e) {
			}
			if (language < 0 || language >= Config.locales.length)
				language = 0;
			texts = new FormFieldSet(LoginMessages.textGroups[language], Config.locales[language]);
			loadArchive();
			loadRemembered();
			// The particles come from (320, 100), right of the fields (x offsetY, y timeScale); each
			// starts there with a life of no ticks, so the first tick sends it out.
			ArchiveReader.offsetY = 320;
			AppletLoader.timeScale = 100;
			ResourceLoader.entities = new Particle[100];
			for (int i = 0; i < ResourceLoader.entities.length; i++)
				ResourceLoader.entities[i] = new Particle(320, 100, 0, 0, 0);
			// The glow brightens from the rim to the centre.
			ArchiveLoader.scratch = new int[64];
			for (int i = 0; i < 64; i++)
				ArchiveLoader.scratch[i] = i << 16 | (i * 3 / 2) << 8 | i * 2;
			// After a fault, reported once, the loop shows only the form's error text.
			boolean faulted = false;
			while (running) {
				int ticks = ByteArrayPool.timer.compute(minDelay, delay, guard);
				try {
					if (faulted) {
						DrawBuffer.clearAll();
						drawForm();
						continue;
					}
					for (int i = 0; i < ticks; i++)
						tick();
					draw();
				} catch (Throwable e) {
					if (!faulted)
						AppletLoader.reportError((byte) -53, null, e);
					faulted = true;
					message = texts.sixthFieldAlt;
					view = WAIT;
				}
			}
		} catch (Throwable e) {
			AppletLoader.reportError((byte) -53, null, e);
		}
	}

	private static void loadArchive() throws Exception {
		InputStream in = loginapplet.class.getResourceAsStream("loginapplet.dat");
		byte[] data = in.readAllBytes();
		in.close();
		archive = new ArchiveLoader(data, false, false);
		int group = archive.findSlot(true, Bzip2State.fontResource);
		RuntimeHelper.decodeBlock(archive.findIndex(group, -1, Cursor.current), group, archive, (byte) 26);
		ResourceLoader.activeHandler = new SpriteRenderer(archive.readBlock(1, group, (byte) -124), Bzip2State.ids, Handler.offsets, UrlEncoder.charTable, Handler.heights, CanvasWrapper.images);
		ArchiveLoader.releaseStatics(-2);
		Image[] names = {ResourceLoader.backgroundSprite, Layout.boxTop, FileLoader.boxBottom, Bzip2Tables.boxBlue, Bzip2State.boxResource, SpriteBase.leftBoxSprite, ParticleSystem.boxSprite, ResourceLoader.rightBoxSprite, ExceptionWrapper.boxSprite, Image.box, Config.sealAuth};
		sprites = new ClippedSprite[names.length];
		for (int i = 0; i < names.length; i++)
			sprites[i] = sprite(names[i]);
		submitButton = sprite(texts.derivedFieldB);
		submitExpanded = sprite(texts.sixthField);
		backButton = sprite(texts.fifthField);
		backExpanded = sprite(texts.derivedField);
	}

	private static ClippedSprite sprite(Image name) {
		return PacketBuffer.buildEntrySprite(Cursor.current, archive, -33, name);
	}

	final void tick() throws Throwable {
		time++;
		AppletLoader.resetState(false);
		PackedIndex.saveState(false);
		ParticleSystem.updateParticles(100);
		ArchiveLoader.base = PacketBuffer.width;
		IntHashMap.zeroCount = CanvasWrapper.counter;
		while (Cursor.advance(-36)) {
			if (view == FORM)
				typed(Image.currentKeyCode, RateTable.currentKeyChar);
		}
		if (ArchiveBase.state > 0)
			clicked(LoadState.slot, PoolCache.counter);
		if (request != null && request.count != 0)
			answered();
	}

	/**
	 * Tab moves between the fields, Enter moves on or submits, Backspace takes the last character;
	 * letters, digits and FormFieldSet.specialChars are typed, up to 20.
	 */
	final void typed(int code, int key) throws Exception {
		Image field = focus == 0 ? username : password;
		if (code == 80) {
			focus ^= 1;
		} else if (code == 84) {
			if (focus == 0)
				focus = 1;
			else
				submit();
		} else if (code == 85) {
			if (field.length > 0)
				field.setLength(49, field.length - 1);
		} else if (key > 0 && field.length < 20 && typeable(key)) {
			field.writeByte(key, 7859);
		}
	}

	private static boolean typeable(int key) {
		if (CanvasHolder.isIdentChar(key, -9760))
			return true;
		for (int c : FormFieldSet.specialChars)
			if (c == key)
				return true;
		return false;
	}

	private static boolean inside(int x, int y, int left, int top, int width, int height) {
		return x >= left && y >= top && x < left + width && y < top + height;
	}

	final void clicked(int x, int y) throws Exception {
		if (view == FORM) {
			if (inside(x, y, 190, 40, 150, 18))
				focus = 0;
			else if (inside(x, y, 190, 66, 150, 18))
				focus = 1;
			else if (inside(x, y, 60, 94, 12, 12))
				remember = !remember;
			else if (inside(x, y, 150, 120, submitButton.width, submitButton.height))
				submit();
		} else if (view == BACK && inside(x, y, 150, 140, backButton.width, backButton.height)) {
			view = FORM;
		}
	}

	/**
	 * A name, trimmed, is valid when it is not empty and all letters and digits. The name (base
	 * 38), the password ended by 0 and the remember flag go RSA-encrypted and base-64 encoded to
	 * login.ws.
	 */
	final void submit() throws Exception {
		Image name = username.trim(25);
		boolean valid = name.length > 0;
		for (int i = 0; i < name.length; i++)
			valid &= CanvasHolder.isIdentChar(name.data[i], -9760);
		if (!valid) {
			message = texts.secondField;
			view = BACK;
			return;
		}
		message = texts.thirdField;
		view = WAIT;
		PacketBuffer packet = new PacketBuffer(100);
		name.encodeBase38((byte) 74, packet);
		packet.writeBytes(password.length, 0, (byte) 0, password.data);
		packet.writeByte(0, 0);
		packet.writeByte(0, remember ? 1 : 0);
		packet.encryptRsa(AppletLoader.modulus, AppletLoader.exponent, (byte) 115);
		String data = UrlEncoder.urlEncode(-1981, PackedIndex.encode((byte) 20, packet));
		request = Config.source.open((byte) 0, new URL(getCodeBase(), "login.ws?d=" + data));
	}

	/**
	 * The answer is one item a line: first the status, 0 accepted, 1 incorrect details, 2 site
	 * offline, anything else an error; when accepted, then the address to send the browser to.
	 * An answer that cannot be read counts as an error.
	 */
	final void answered() throws Throwable {
		Slot answer = request;
		request = null;
		message = texts.sixthFieldAlt;
		view = BACK;
		if (answer.count != 1)
			return;
		String status, address;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader((DataInputStream) answer.data));
			status = reader.readLine();
			address = reader.readLine();
			reader.close();
		} catch (IOException e) {
			return;
		}
		if ("1".equals(status)) {
			message = texts.thirdFieldAlt;
		} else if ("2".equals(status)) {
			message = texts.fourthField;
		} else if ("0".equals(status) && address != null) {
			saveRemembered();
			message = texts.firstField;
			view = WAIT;
			JavaScriptBridge.evalScript("location.href='" + address + "'", 23229, this);
		}
	}

	private final File rememberFile() throws Exception {
		return EventSource.openFile(null, "username.dat", false, world);
	}

	final void loadRemembered() throws Exception {
		username = Image.allocate(20, (byte) -9);
		password = Image.allocate(20, (byte) -9);
		File file = rememberFile();
		if (file.length() > 0) {
			byte[] name = ArchiveReader.readFile(file, true);
			for (byte b : name)
				username.writeByte(b & 0xff, 7859);
			remember = true;
			focus = 1;
		}
	}

	final void saveRemembered() throws Exception {
		File file = rememberFile();
		if (remember)
			LoginMessages.writeFile(username.length, file, (byte) 113, username.data);
		else
			file.delete();
	}

	final void draw() {
		DrawBuffer.clearAll();
		sprites[0].drawSprite(0, 0);
		Bzip2State.plotSineWaves(time, 3);
		SpriteBase.drawOverlays(29125);
		drawForm();
	}

	final void drawForm() {
		// The box: its top, the studs and sides on the left and right, its bottom; blue while the
		// form shows, plain for a message.
		boolean blue = view == FORM;
		sprites[1].drawSprite(40, 10);
		sprites[blue ? 3 : 2].drawSprite(40, 186);
		sprites[4].drawSprite(40, 14);
		sprites[5].drawSprite(40, 22);
		sprites[blue ? 8 : 6].drawSprite(356, 14);
		sprites[blue ? 9 : 7].drawSprite(356, 22);
		sprites[10].drawSprite(306, 136);
		BaseRenderer font = ResourceLoader.activeHandler;
		int hoverX = PacketBuffer.width, hoverY = CanvasWrapper.counter;
		if (view == FORM) {
			font.drawText(texts.eighthField, 60, 54, 0xffffff);
			font.drawText(texts.seventhField, 60, 80, 0xffffff);
			field(username, 190, 40, focus == 0);
			Image stars = Image.allocate(20, (byte) -9);
			for (int i = 0; i < password.length; i++)
				stars.writeByte('*', 7859);
			field(stars, 190, 66, focus == 1);
			DrawBuffer.drawRectOutline(60, 94, 12, 12, 0xffffff);
			if (remember)
				DrawBuffer.fillRect(63, 97, 6, 6, 0xffffff);
			font.drawText(texts.ninthField, 78, 104, 0xffffff);
			boolean hover = inside(hoverX, hoverY, 150, 120, submitButton.width, submitButton.height);
			(hover ? submitExpanded : submitButton).drawSprite(150, 120);
		} else {
			font.drawWrapped(message, 170, 50, 220, 16, 0xffffff);
			if (view == BACK) {
				boolean hover = inside(hoverX, hoverY, 150, 140, backButton.width, backButton.height);
				(hover ? backExpanded : backButton).drawSprite(150, 140);
			}
		}
		Graphics graphics = CanvasHolder.canvas.getGraphics();
		if (graphics != null) {
			screen.paint(96, graphics, 0, 0);
			graphics.dispose();
		}
	}

	private static void field(Image text, int x, int y, boolean focused) {
		DrawBuffer.fillRect(x, y, 150, 18, 0);
		DrawBuffer.drawRectOutline(x, y, 150, 18, focused ? 0xffff00 : 0x7f7f7f);
		ResourceLoader.activeHandler.drawText(text, x + 3, y + 14, 0xffffff);
	}

	public final void paint(Graphics graphics) {
		if (screen != null)
			screen.paint(96, graphics, 0, 0);
	}

	public final void update(Graphics graphics) {
		paint(graphics);
	}

	public final void stop() {
		running = false;
		if (loop != null && loop != Thread.currentThread()) {
			try {
				loop.join(5000L);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Ends the loop, takes the listeners off the canvas and releases the statics.
	 */
	public final void destroy() {
		stop();
		if (CanvasHolder.canvas == null)
			return;
		FormFieldSet.detachListeners(7, CanvasHolder.canvas);
		CanvasHolder.canvas.removeMouseListener(SpriteBase.renderer);
		CanvasHolder.canvas.removeMouseMotionListener(SpriteBase.renderer);
		CanvasHolder.canvas.removeFocusListener(SpriteBase.renderer);
		ChainedException.clearLock(500);
		AppletLoader.clearCache((byte) -100);
		AppletLoader.clearState((byte) 101);
		ArchiveBase.release(256);
		ArchiveLoader.clearPools(30);
		ArchiveReader.release((byte) -88);
		Bzip2State.reset(true);
		Bzip2Tables.clearTables(0);
		ByteArrayPool.clearPool((byte) 0);
		CanvasWrapper.reset(0);
		Config.clearStatics(0);
		Cursor.clear((byte) 108);
		DrawBuffer.releaseBuffers();
		EventUtil.reset((byte) -13);
		ExceptionWrapper.release((byte) -26);
		FileLoader.clearStatics(0);
		FormFieldSet.clearSpecialChars((byte) -61);
		Image.clearCache((byte) 32);
		IntHashMap.reset((byte) 46);
		Layout.reset(-26364);
		LoginMessages.clearFields(-85);
		PackedIndex.reset((byte) -118);
		PacketBuffer.resetStatics(-27);
		Particle.resetInput((byte) 50);
		ParticleSystem.release((byte) -9);
		RateLimiter.clearTable(48);
		RateTable.clearRates(-24203);
		ResourceLoader.resetStatics(0);
		RuntimeHelper.clearStatics(0);
		SpriteBase.releaseResources(400);
		SubmitSprites.clearSubmit(-51);
		UrlEncoder.resetTable(255);
		texts = null;
		archive = null;
		sprites = null;
		screen = null;
		CanvasHolder.clearCanvas(122);
	}
}
