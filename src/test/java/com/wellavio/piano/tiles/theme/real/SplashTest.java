package com.wellavio.piano.tiles.theme.real;

import static com.wellavio.piano.tiles.theme.real.TestSupport.launch;
import static com.wellavio.piano.tiles.theme.real.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.wellavio.piano.tiles.theme.real.activity.SplashHomeActivity;
import com.wellavio.piano.tiles.theme.real.common.AppConfig;
import com.wellavio.piano.tiles.theme.real.common.PrefsUtils;

import adserver.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetAppConfig();
        server = TestSupport.serve(TestSupport.stubsConfig());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void onlineFetchesParsesSavesAndShowsTheAdGrid() throws Exception {
        SplashHomeActivity splash = (SplashHomeActivity) launch().get();
        waitFor(() -> splash.progressDialog == null && AppConfig.recentItems.size() == 3);

        RecyclerView grid = splash.findViewById(R.id.rv_load_ads);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Star Painter", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_app_name)).getText());
        grid.getChildAt(0).findViewById(R.id.iv_ad_image).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.starpainter",
                shadowOf(splash).getNextStartedActivity().getDataString());
        assertEquals(2, AppConfig.pendingItems.size());
        assertEquals(2, AppConfig.homeItems.size());
        assertEquals(3, AppConfig.moreApps.size());
        assertEquals(server.baseUrl() + "/img/native_ad.png", AppConfig.adImageUrl);
        assertEquals(TestSupport.stubsConfig().replace("{base}", server.baseUrl()),
                PrefsUtils.getString(splash, "splash_ad_data"));
    }
}
