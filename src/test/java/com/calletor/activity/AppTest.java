package com.calletor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppTest extends StubTest {

	@Test
	public void indexOpensEachScreenAndStartsThePushService() throws Exception {
		Index index = Robolectric.buildActivity(Index.class).setup().get();
		assertEquals(ServerPushService.class.getName(),
				shadowOf(index).getNextStartedService().getComponent().getClassName());
		int[] buttons = { R.id.imageButton3, R.id.imageButton4, R.id.imageButton5, R.id.imageButton6,
				R.id.imageButton7, R.id.imageButton8 };
		Class<?>[] screens = { Wqftmain.class, Wylymain.class, Wyxx.class, Gywm.class, Image.class,
				StationActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			index.findViewById(buttons[i]).performClick();
			assertEquals(screens[i], next(index));
		}
	}

	@Test
	public void gywmListsHeaderAboutTextAndFooter() throws Exception {
		Gywm gywm = Robolectric.buildActivity(Gywm.class).setup().get();
		ListView list = (ListView) gywm.findViewById(R.id.list);
		assertEquals(1, list.getHeaderViewsCount());
		assertEquals(1, list.getFooterViewsCount());
		assertEquals(3, list.getCount());
		assertTrue(row(list, 1).startsWith("            安阳市民之家位于文峰大道东段"));
		click(gywm, R.id.imageButton2);
		assertEquals(Index.class, next(gywm));
		assertTrue(gywm.isFinishing());
	}

	@Test
	public void gywmBackFinishes() {
		Gywm gywm = Robolectric.buildActivity(Gywm.class).setup().get();
		click(gywm, R.id.imageButton1);
		assertTrue(gywm.isFinishing());
	}

	@Test
	public void imageStartsTheFinancialSupermarket() {
		Image image = Robolectric.buildActivity(Image.class).setup().get();
		Intent started = shadowOf(image).getNextStartedActivity();
		assertEquals("com.smzj.tenghua.pay.activity", started.getComponent().getPackageName());
		assertEquals("com.smzj.tenghua.pay.activity.FinanciaSupermarketActivity", started.getComponent().getClassName());
	}

	@Test
	public void stationOpensItsLayout() {
		StationActivity station = Robolectric.buildActivity(StationActivity.class).setup().get();
		assertEquals(1, ((ViewGroup) station.findViewById(android.R.id.content)).getChildCount());
	}
}
