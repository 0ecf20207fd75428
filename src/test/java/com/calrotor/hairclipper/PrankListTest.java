/*
 * Feeds PrankListActivity a firestore.file of 23 pranks, then checks its paging. Pranks appear
 * newest first, entries without a creator are skipped, and scrolling to the end loads each further
 * page once. It also covers the toasts for empty and unreadable data, the banner set by remote
 * config, and back finishing the screen.
 */
package com.calrotor.hairclipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class PrankListTest extends AppTest {

    /** 23 pranks, prank 1 the oldest; prank 18 has no creator. */
    private static String pranks() {
        // Builds {"prank_list": {"id1": {...}, ...}} with timestamps 1001 to 1023, so a higher
        // number means a newer prank. Entry 18 is written without prankCreatorName.
        StringBuilder json = new StringBuilder("{\"prank_list\": {");
        for (int i = 1; i <= 23; i++) {
            json.append(i > 1 ? "," : "").append("\"id").append(i).append("\": {\"prankTimeStamp\": ").append(1000 + i)
                    .append(i == 18 ? "" : ", \"prankCreatorName\": \"C\"")
                    .append(", \"prankDescription\": \"prank ").append(i)
                    .append("\", \"prankImageURL\": \"android.resource://com.calrotor.hairclipper/drawable/dog\"}");
        }
        return json.append("}}").toString();
    }

    private static PrankListActivity openPrankList() {
        MainActivity main = launchApp();
        click(main, R.id.prank_list_button);
        PrankListActivity list = follow(main);
        // Gives the list's first load 50 ms of looper time before the test reads it.
        idleFor(50);
        return list;
    }

    private static List<String> descriptions(PrankListActivity list) {
        List<String> descriptions = new ArrayList<>();
        // Reads the activity's model list in display order.
        for (int i = 0; i < list.prankModelArrayList.size(); i++) {
            descriptions.add(list.prankModelArrayList.get(i).getPrankDescription());
        }
        return descriptions;
    }

    @Test
    public void firstPageShowsTenNewestWithoutCreatorlessOnes() throws Exception {
        dataFile("firestore.file", pranks());
        PrankListActivity list = openPrankList();

        // The ten newest are 23 down to 14; dropping creatorless prank 18 leaves these nine.
        assertEquals(List.of("prank 23", "prank 22", "prank 21", "prank 20", "prank 19", "prank 17", "prank 16",
                "prank 15", "prank 14"), descriptions(list));
        assertEquals(View.VISIBLE, list.findViewById(R.id.ads_panel).getVisibility());
        View row = list.recyclerView.getChildAt(0);
        assertEquals("prank 23", ((TextView) row.findViewById(R.id.prank_desc)).getText().toString());
        ImageView image = row.findViewById(R.id.FeaturedCardView);
        // The image arrives off the main thread, so the loop alternates looper time with real
        // sleeps, up to 100 tries.
        for (int wait = 0; wait < 100 && image.getDrawable() == null; wait++) {
            idleFor(50);
            Thread.sleep(20);
        }
        assertNotNull(image.getDrawable());
    }

    @Test
    public void scrollingToTheEndLoadsEachNextPageOnce() throws Exception {
        dataFile("firestore.file", pranks());
        PrankListActivity list = openPrankList();
        RecyclerView rows = list.recyclerView;

        // Scrolls to the last row five times; only scrolls that reach new data should load a page.
        for (int scroll = 0; scroll < 5; scroll++) {
            rows.scrollToPosition(rows.getCount() - 1);
            idleFor(50);
        }

        List<String> expected = new ArrayList<>();
        for (int i = 23; i >= 1; i--) {
            if (i != 18) expected.add("prank " + i);
        }
        assertEquals(expected, descriptions(list));
        // All 23 minus prank 18 gives 22 rows.
        assertEquals(22, rows.getCount());
        // After the first page, two more pages are needed, and each load logs once under
        // prank-log, so repeated scrolls added no loads.
        assertEquals(2, ShadowLog.getLogsForTag("prank-log").size());
    }

    @Test
    public void emptyOrUnreadableDataToastsNoPranks() throws Exception {
        dataFile("firestore.file", "{\"prank_list\": {}}");
        openPrankList();
        // An empty prank_list gives "No pranks", while an unreadable file gives "No pranks for
        // now".
        assertEquals("No pranks", ShadowToast.getTextOfLatestToast());

        System.setProperty("firestore.file", "no/such/file.json");
        openPrankList();
        assertEquals("No pranks for now", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backLeavesTheListAndBannerFollowsRemoteConfig() throws Exception {
        dataFile("remoteconfig.file", "{\"banners_ads_enabled\": \"false\"}");
        PrankListActivity list = openPrankList();
        // The data file is set before launch, so the list hides its banner.
        assertEquals(View.GONE, list.findViewById(R.id.ads_panel).getVisibility());

        click(list, R.id.back);
        assertTrue(list.isFinishing());
    }
}
