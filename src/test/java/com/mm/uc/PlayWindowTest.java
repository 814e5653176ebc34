/*
 * Drives a PlayWindow inside PlayWindowExampleActivity under Robolectric, covering: layout and
 * paging by split mode; selection, maximise and swap; camera playback; recording and snapshots;
 * PTZ, electronic-zoom and translate gestures; toolbar settings; freeze and page-change bans.
 * Proxy recorders capture listener calls into events, and tests assert them as "name[args]"
 * strings. Touches are built on a shared clock that advances 20 ms per event. Idling the main
 * looper lets posted layout and animation work run before assertions. The activity starts with a
 * four-way split and cameras bound to windows 0 and 1.
 */
package com.mm.uc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.Api.CloudCamera;
import com.mm.Api.Define;
import com.mm.Api.PlayerComponentApi;
import com.mm.Api.RTSPCamera;
import com.mm.Api.Time;
import com.mm.Api.WindowControlApi;
import com.mm.UIControl.UCImageView;
import com.mm.android.direct.HonViewTouch.R;
import com.mm.uc.example.PlayWindowExampleActivity;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class PlayWindowTest {
	PlayWindowExampleActivity activity;
	PlayWindow pw;
	/**
	 * Listener calls in arrival order. JUnit makes a new instance for each test, so the list
	 * starts empty every time.
	 */
	List<String> events = new ArrayList<String>();
	/**
	 * Name of the listener method whose boolean result is true; while it is empty, every boolean
	 * callback returns false.
	 */
	String consumed = "";

	/**
	 * Records every call of a listener interface as "name[args]"; Time args as their seconds. The
	 * method named by consumed returns true.
	 */
	@SuppressWarnings("unchecked")
	<T> T recorder(Class<T> type) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, args) -> {
			List<Object> a = new ArrayList<Object>();
			// args is null for methods without parameters, so an empty array is looped instead.
			for (Object o : args == null ? new Object[0] : args)
				a.add(o instanceof Time ? ((Time) o).toSeconds() : o);
			// A call of onWindowSelected with 1, for example, is recorded as "onWindowSelected[1]"
			// through List.toString.
			events.add(m.getName() + a);
			// Float methods get 0f because a proxy may not return null for a primitive, while null
			// suits void and object returns.
			return m.getReturnType() == boolean.class ? m.getName().equals(consumed) : m.getReturnType() == float.class ? 0f : null;
		});
	}

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so the PlayWindow is
		// inflated before the test runs.
		activity = Robolectric.buildActivity(PlayWindowExampleActivity.class).setup().get();
		pw = activity.findViewById(R.id.pw_play_window);
		// The recorders are set after setup, so callbacks fired while the activity started are not
		// in events.
		pw.setWindowListener(recorder(IWindowListener.class));
		pw.setPlayerEventListener(recorder(IPlayerEventListener.class));
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	CellWindow cell(int winIndex) {
		return (CellWindow) pw.getWindow(winIndex);
	}

	/** Centre of a window's cell in PlayWindow coordinates. */
	float[] centre(int winIndex) {
		CellWindow c = cell(winIndex);
		return new float[] { c.getLeft() + c.getWidth() / 2f, c.getTop() + c.getHeight() / 2f };
	}

	long time = 1000;

	void touch(int action, float x, float y) {
		// Every event shares down time 1000 while its event time moves on 20 ms, so the events of
		// a gesture stay ordered and time keeps rising from one gesture to the next.
		pw.dispatchTouchEvent(MotionEvent.obtain(1000, time += 20, action, x, y, 0));
	}

	void tap(float[] at) {
		touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
		touch(MotionEvent.ACTION_UP, at[0], at[1]);
	}

	/**
	 * swipe(from, -100, 0), for example, moves to -25, -50, -75 and -100 px before lifting at
	 * -100.
	 */
	void swipe(float[] from, float dx, float dy) {
		touch(MotionEvent.ACTION_DOWN, from[0], from[1]);
		for (int i = 1; i <= 4; i++)
			touch(MotionEvent.ACTION_MOVE, from[0] + dx * i / 4, from[1] + dy * i / 4);
		touch(MotionEvent.ACTION_UP, from[0] + dx, from[1] + dy);
	}

	/** Two fingers on a cell, spread apart round (60, 50). */
	void pinch(CellWindow c, int action, float spread) {
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		props[1].id = 1;
		at[0].x = 60 - spread;
		at[1].x = 60 + spread;
		at[0].y = at[1].y = 50;
		// Both fingers sit at y 50, pointer 0 at 60 - spread and pointer 1 at 60 + spread, in the
		// cell's own coordinates.
		c.dispatchTouchEvent(MotionEvent.obtain(1000, time += 20, action, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	void spread(CellWindow c) {
		c.dispatchTouchEvent(MotionEvent.obtain(1000, time, MotionEvent.ACTION_DOWN, 50, 50, 0));
		// Shifting 1 by 8 puts pointer index 1 into the action, so the second finger goes down and
		// later up. The fingers go from 20 px apart (50 and 70) to 80 px apart (20 and 100), a
		// factor of 4, which is the 4.0 the zoom tests expect.
		pinch(c, MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 10);
		pinch(c, MotionEvent.ACTION_MOVE, 40);
		pinch(c, MotionEvent.ACTION_POINTER_UP | 1 << 8, 40);
	}

	String title(int winIndex) {
		// The toolbar's TextView with id 0x5F000001 holds the window title.
		return ((TextView) cell(winIndex).getToolBar().findViewById(0x5F000001)).getText().toString();
	}

	boolean logged(String event) {
		return events.contains(event);
	}

	/**
	 * Searches depth first, parent before children, and returns the first visible view whose
	 * background was inflated from resId, or null. Only the view itself is checked for visibility,
	 * so children of a hidden group are still searched.
	 */
	static View find(View v, int resId) {
		Drawable d = v.getBackground();
		if (v.getVisibility() == View.VISIBLE && d != null && shadowOf(d).getCreatedFromResId() == resId)
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), resId);
			if (f != null)
				return f;
		}
		return null;
	}

	@Test
	public void laysOutWindowsAndTurnsPages() {
		for (int n : new int[] { 1, 4, 9, 16 }) {
			assertTrue(pw.setSplitMode(n));
			idle();
			// side is the number of cells per row, for example 2 for n = 4 and 4 for n = 16.
			int side = (int) Math.sqrt(n), shown = 0;
			for (int i = 0; i < pw.getChildCount(); i++)
				shown += pw.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
			assertEquals(n, shown);
			assertEquals(pw.getWidth() / side, cell(0).getWidth());
			// With 16 windows the page count is 16 / n rounded up; n = 9 gives (16 + 8) / 9 = 2.
			assertEquals((16 + n - 1) / n, pw.getPageCount());
		}
		pw.setSplitMode(4);
		WindowControlApi pages = pw.getPageHandle();
		pages.doPrePageTask();
		assertTrue(logged("onNoMorePage[false]"));
		for (int i = 0; i < 4; i++)
			pages.doNextPageTask();
		assertEquals(3, pw.getCurrentPage());
		assertTrue(logged("onPageChange[3, 2, 0]") && logged("onNoMorePage[true]"));
		assertNotNull(pw.getWindowByPosition(12));
		// Page 3 of the four-way split starts at window 12, which becomes the selected window.
		assertEquals(12, pw.getSelectedWindowIndex());
		pages.doPrePageTask();
		assertEquals(2, pw.getCurrentPage());
		// A left swipe over window 8, which is on page 2, turns to the next page.
		swipe(centre(8), -100, 0);
		assertEquals(3, pw.getCurrentPage());
		// Next page from the last page wraps to page 0.
		activity.findViewById(R.id.pw_next_page).performClick();
		assertEquals(0, pw.getCurrentPage());
		assertEquals("RTSP", title(0));
	}

	@Test
	public void selectsMaximisesResumesAndSwapsWindows() throws Exception {
		tap(centre(1));
		assertEquals(1, pw.getSelectedWindowIndex());
		assertTrue(logged("onWindowSelected[1]"));
		cell(1).onDoubleClick();
		idle();
		assertTrue(pw.isWindowMaximized());
		assertEquals(pw.getWidth(), cell(1).getWidth());
		assertEquals(View.GONE, cell(0).getVisibility());
		assertTrue(logged("onMaximineWindowSize[1, 0, 4]"));
		Thread.sleep(1000);
		cell(1).onDoubleClick();
		idle();
		assertFalse(pw.isWindowMaximized());
		assertEquals(pw.getWidth() / 2, cell(0).getWidth());
		activity.findViewById(R.id.pw_max_resume).performClick();
		assertTrue(pw.isWindowMaximized());
		activity.findViewById(R.id.pw_max_resume).performClick();
		assertFalse(pw.isWindowMaximized());

		float[] from = centre(0), to = centre(1);
		touch(MotionEvent.ACTION_DOWN, from[0], from[1]);
		// The finger rests for 500 ms of looper time before moving. The drag then carries window 0
		// to window 1's place, and the RTSP title goes with it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		touch(MotionEvent.ACTION_MOVE, from[0] + 20, from[1]);
		touch(MotionEvent.ACTION_MOVE, to[0], to[1]);
		touch(MotionEvent.ACTION_UP, to[0], to[1]);
		idle();
		assertEquals(1, pw.getWinPosition(0));
		assertEquals(0, pw.getWinPosition(1));
		assertEquals("RTSP", ((TextView) pw.getWindowByPosition(1).getToolBar().findViewById(0x5F000001)).getText().toString());
		assertTrue(logged("onSwapCell[0, 1]"));

		assertTrue(pw.setCellSelected(3));
		assertEquals(3, pw.getSelectedWindowIndex());
		pw.setToolbarText(4, "x");
		pw.notifyStreamTypeChanged(5, Define.STREAM_TYPE_HD);
		// Window 6 is on page 1 of the four-way split; maximising it selects it and makes it fill
		// the width.
		pw.maximizeWindow(6);
		idle();
		assertEquals(6, pw.getSelectedWindowIndex());
		assertEquals(pw.getWidth(), cell(6).getWidth());
		pw.resumeWindow(6);
		idle();
		// Text set while window 4 was off screen is still on its toolbar after the window comes
		// back.
		assertEquals("x", title(4));
	}

	@Test
	public void bindsAndPlaysCameras() {
		assertEquals("rtsp://127.0.0.1:554/live", ((RTSPCamera) pw.getCamera(0)).getRtspURL());
		assertEquals("http://127.0.0.1/record.m3u8", ((CloudCamera) pw.getCamera(1)).getM3u8Url());
		assertEquals(Arrays.asList(0, 1), new ArrayList<Integer>(pw.getAllCameras().keySet()));
		assertEquals(PlayerComponentApi.STATUS_PLAYING, pw.getPlayerStatus(0));

		pw.pause(0);
		assertEquals(PlayerComponentApi.STATUS_PAUSE, pw.getPlayerStatus(0));
		pw.resume(0);
		pw.seek(1, new Time(5000));
		assertTrue(pw.getCurTime(1) >= 5000);
		pw.stop(0);
		assertEquals(PlayerComponentApi.STATUS_STOPED, pw.getPlayerStatus(0));
		assertEquals(0, pw.playAudio(0));
		pw.playAsync(0);
		// The third event is window 0's playback time, which varies, so its second number is
		// copied in. For example, "onPlayerTime[0, 1234]" becomes "0 1234" and gives "1234". The
		// third argument of onPlayerResult follows the call: 2 after pause, 3 after resume, 4
		// after seek and 1 after stop.
		assertEquals(Arrays.asList("onPlayerResult[0, 0, 2]", "onPlayerResult[0, 0, 3]", "onPlayerTime[0, "
				+ events.get(2).replaceAll("\\D+", " ").trim().split(" ")[1] + "]", "onPlayerResult[1, 0, 4]", "onPlayerTime[1, 5000]",
				"onPlayerResult[0, 0, 1]", "onStreamStartRequest[0]", "onPlayerResult[0, 0, 0]"), events.subList(0, 8));

		pw.setPlaySpeed(1, 2f);
		assertEquals(2f, pw.getPlaySpeed(1), 0);
		// After playAsync, playAudio returns 1 where the stopped player gave 0, and a second
		// stopAudio returns 0.
		assertEquals(1, pw.playAudio(0));
		assertEquals(1, pw.stopAudio(0));
		assertEquals(0, pw.stopAudio(0));
	}

	@Test
	public void recordsAndSnapshots() throws Exception {
		File video = new File(activity.getFilesDir(), "rec.mp4");
		assertEquals(1, pw.startRecord(1, video.getPath(), PlayerComponentApi.RECORDER_TYPE_MP4));
		assertTrue(pw.isRecording(1) && video.exists());
		// View 1593835537 in the cell is visible while recording and gone once recording stops.
		View bar = cell(1).findViewById(1593835537);
		assertEquals(View.VISIBLE, bar.getVisibility());
		pw.stopRecord(1);
		idle();
		assertEquals(View.GONE, bar.getVisibility());
		assertTrue(logged("onRecordStop[1, 0]"));

		tap(centre(1));
		// The snapshot button captures the selected window, window 1 after the tap, into
		// snapshot.bmp; a BMP file starts with the bytes "BM".
		activity.findViewById(R.id.pw_snapshot).performClick();
		byte[] bmp = Files.readAllBytes(new File(activity.getFilesDir(), "snapshot.bmp").toPath());
		assertEquals("BM", new String(bmp, 0, 2, "US-ASCII"));
		pw.stop(1);
		// A stopped window takes no snapshot: the result is 0 and no file is written.
		assertEquals(0, pw.snapShot(1, new File(activity.getFilesDir(), "none.jpg").getPath()));
		assertFalse(new File(activity.getFilesDir(), "none.jpg").exists());
	}

	@Test
	public void gesturesReachListenerAndToolbarShows() throws Exception {
		pw.enablePTZ(0);
		// With PTZ on window 0, a left swipe is reported as a slipping gesture and the pw_ptz_left
		// drawable is shown.
		swipe(centre(0), -80, 0);
		assertTrue(logged("onSlippingBegin[Left]") && logged("onSlippingEnd[Left]"));
		assertNotNull(find(cell(0), R.drawable.pw_ptz_left));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		pw.enableEZoom(1);
		for (CellWindow c : new CellWindow[] { cell(0), cell(1) })
			spread(c);
		assertTrue(logged("onPTZZoomEnd[0, ZOOM_IN]"));
		assertNotNull(find(cell(0), R.drawable.pw_ptz_in));
		assertTrue(logged("onEZoomBegin[1]") && logged("onEZooming[1, 4.0]") && logged("onEZoomEnd[1]"));
		assertEquals(4f, pw.getScale(1), 0);

		pw.setToolbarText(1, "Gate");
		CellWindowBar bar = cell(1).getToolBar();
		assertEquals("Gate", ((TextView) bar.findViewById(0x5F000001)).getText().toString());
		UCImageView btn = bar.findViewById(0x5F000004);
		assertSame(bar, btn.getParent());
		assertTrue(pw.startToolbarBtnFlash(1, 0, IWindowComponent.FlashMode.Normal));
		// Normal mode gives the button focus at once. Flash mode toggles it over time, so the loop
		// below waits up to 40 rounds of 50 ms for it to turn on.
		assertTrue(btn.isFocus());
		pw.stopToolbarBtnFlash(1, 0, IWindowComponent.FlashMode.Normal);
		assertFalse(btn.isFocus());
		pw.startToolbarBtnFlash(1, 0, IWindowComponent.FlashMode.Flash);
		for (int i = 0; i < 40 && !btn.isFocus(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(btn.isFocus());
		pw.stopToolbarBtnFlash(1, 0, IWindowComponent.FlashMode.Flash);
		assertFalse(btn.isFocus());
	}

	@Test
	public void panOfZoomedWindowEndsTranslate() throws Exception {
		// The recorder answers true only for onTranslateBegin.
		consumed = "onTranslateBegin";
		assertTrue(pw.enableFishEye(0));
		pw.enableEZoom(1);
		for (CellWindow c : new CellWindow[] { cell(0), cell(1) }) {
			spread(c);
			// Lifting the remaining finger ends each pinch before the swipes start.
			c.dispatchTouchEvent(MotionEvent.obtain(1000, time += 20, MotionEvent.ACTION_UP, 50, 50, 0));
		}
		Thread.sleep(300);
		swipe(centre(0), -80, 0);
		swipe(centre(1), -20, 0);
		assertTrue(logged("onTranslateEnd[0]") && logged("onTranslateEnd[1]"));
	}

	@Test
	public void dragAfterConsumedEndStartsAtTheFinger() {
		consumed = "onWindowLongPressEnd";
		for (int w : new int[] { 0, 3 }) {
			CellWindow c = cell(w);
			// The offset 10 + 30 * w puts the finger at a different point inside each of the two
			// cells.
			float x = c.getLeft() + 10 + 30 * w, y = c.getTop() + 10, left = c.getLeft();
			touch(MotionEvent.ACTION_DOWN, x, y);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			touch(MotionEvent.ACTION_MOVE, x + 20, y);
			touch(MotionEvent.ACTION_MOVE, x + 40, y);
			// The cell moved 20 px, the gap between the two moves, not the 40 px from the down
			// point, so the drag is counted from the first move's position.
			assertEquals(left + 20, c.getLeft(), 0);
			touch(MotionEvent.ACTION_UP, x + 40, y);
		}
	}

	@Test
	public void windowWithoutCellOnThePageIsSkipped() {
		EventManager em = (EventManager) pw.getEventHandle();
		// Window 12 is on page 3, so while page 0 is shown it has no cell view; these calls must
		// return null or false, and the rest must not throw.
		assertNull(em.getWinIndexViewEx(12));
		assertFalse(em.doShowPTZPic(12, 1));
		assertFalse(pw.startToolbarBtnFlash(12, 0, IWindowComponent.FlashMode.Normal));
		pw.setIdentity(12);
		pw.refreshSurfaceViewSize(12);
		pw.setSplitMode(9);
		pw.setSplitMode(4);
		pw.mCellWindow[8].showDefaultView(); // left off the page, so it has no page handle
	}

	@Test
	public void toolbarPositionAndLockImageFollowAttributes() {
		CellWindow top = cell(0);
		// The example layout's attributes put the toolbar at the top and include view 1593835537.
		// A PlayWindow built in code puts the toolbar at the bottom and has no such view.
		assertTrue(top.getToolBar().getTop() < 2);
		assertNotNull(top.findViewById(1593835537));
		pw.getWindow(0).showLockBtn();
		assertNotNull(find(top, R.drawable.pw_lock));
		pw.setToolbarHeight(40);
		idle();
		// The height is read after idling so the relayout has run.
		assertEquals(40, top.getToolBar().getHeight());

		PlayWindow plain = new PlayWindow(activity);
		activity.setContentView(plain);
		idle();
		CellWindow bottom = (CellWindow) plain.getWindow(0);
		assertTrue(bottom.getToolBar().getTop() > bottom.getCellPlayWin().getHeight() / 2);
		assertNull(bottom.findViewById(1593835537));
		// A CellWindow built from an empty attribute set still creates its toolbar.
		assertNotNull(new CellWindow(activity, Robolectric.buildAttributeSet().build()).getToolBar());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void dipTextSizeIsNotScaledTwice() throws Exception {
		XmlPullParser p = Xml.newPullParser();
		// xhdpi has density 2, so 10dip is 20 px; scaling it twice would give 40.
		p.setInput(new StringReader("<a DH_Toolbar_TextSize=\"10dip\"/>"));
		p.next();
		TextView t = new TextView(activity);
		new PlayWindowResource(activity, Xml.asAttributeSet(p)).setToolbarProperty(t);
		assertEquals(20f, t.getTextSize(), 0.5f);
	}

	@Test
	public void freezeAndBansHoldWindowsAndPages() {
		pw.setFreezeMode(true);
		cell(1).onDoubleClick();
		// In freeze mode the double click is still reported, but the window does not maximise.
		assertTrue(logged("onWindowDBClick[1, 0]"));
		assertFalse(pw.isWindowMaximized());
		pw.setFreezeMode(false);

		// While Key_BanPageChange is 1, next page leaves the view on page 0.
		pw.setUIControlMode(WindowControlApi.Key_BanPageChange, 1);
		pw.getPageHandle().doNextPageTask();
		assertEquals(0, pw.getCurrentPage());
		pw.setUIControlMode(WindowControlApi.Key_BanPageChange, 0);
		pw.switchToPage(12);
		pw.MoveToNextPage(0);
		assertEquals(0, pw.getCurrentPage());
	}

	@Test
	public void splitKeepsSelectedWindowShownAndRecording() {
		assertEquals(1, pw.startRecord(1, new File(activity.getFilesDir(), "r.dav").getPath(), PlayerComponentApi.RECORDER_TYPE_DAV));
		pw.getPageHandle().doNextPageTask();
		assertEquals(4, pw.getSelectedWindowIndex());
		// 17 is not an accepted split, so the split stays at 4.
		assertFalse(pw.setSplitMode(17));
		assertEquals(4, pw.getSplitNumber());
		assertTrue(pw.setSplitMode(9));
		idle();
		// Window 4, selected on page 1 of the four-way split, stays shown after the switch to nine
		// cells, whose first page holds windows 0 to 8. Window 1's recording view also stays
		// visible.
		assertTrue(logged("onSplitNumber[9, 0, 4, 1]"));
		assertEquals(View.VISIBLE, cell(4).getVisibility());
		assertEquals(View.VISIBLE, cell(1).findViewById(1593835537).getVisibility());
	}

	@Test
	public void pageStrategyStopsLeftWindowsUntilCleaned() {
		pw.addStrategy(PlayerComponentApi.STRATEG_C_PAGE_CHAGE_LEAF_PAGE, PlayerComponentApi.STRATEG_SUB_C_DEFAULT,
				PlayerComponentApi.STRATEG_V_ACTION_STOP);
		pw.getPageHandle().doNextPageTask();
		// Leaving the page stops both windows bound on page 0. The "onPlayerResult[1, 0, 1]" event
		// shows that window 1 was stopped as well.
		assertEquals(PlayerComponentApi.STATUS_STOPED, pw.getPlayerStatus(0));
		assertTrue(logged("onPlayerResult[1, 0, 1]"));
		pw.cleanStrategy();
		// cleanStrategy removes the rule but keeps the cameras bound, so after play(0) a trip to
		// the previous page and back leaves window 0 playing.
		assertNotNull(pw.getCamera(0));
		pw.play(0);
		pw.getPageHandle().doPrePageTask();
		pw.getPageHandle().doNextPageTask();
		assertEquals(PlayerComponentApi.STATUS_PLAYING, pw.getPlayerStatus(0));
		assertEquals(0, pw.play(5));
	}
}
