/*
 * These tests check WiMediaPlayer against Robolectric's media player shadow, and check the data
 * binding mapper of the wibase module. Two drawable ids are registered as data sources: one plays,
 * the other fails. Every created player is collected, so each play call can be checked on its own
 * player.
 */
package com.tormetra.android.media;

import static org.junit.Assert.*;

import android.content.Context;
import android.media.MediaPlayer;

import com.tormetra.android.core.R;
import com.tormetra.android.core.wibase.DataBinderMapperImpl;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class WiMediaPlayerAndBindingTest {

    @Test
    public void playsResourceAndReleasesWhenDone() {
        Context context = RuntimeEnvironment.getApplication();
        // Media info and exceptions are keyed by this android.resource URI plus the resource id.
        // The test relies on play setting a data source of the same form.
        String uri = "android.resource://" + context.getPackageName() + "/";
        // MediaInfo(100, 0) gives a duration of 100 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri + R.drawable.sort_asc), new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource(uri + R.drawable.sort_desc), new java.io.IOException("no sound"));
        List<MediaPlayer> players = new ArrayList<>();
        // Players are collected in creation order, so index 0 belongs to the first play call and
        // index 1 to the second.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        WiMediaPlayer.play(context, R.drawable.sort_asc);
        ShadowMediaPlayer shadow = Shadows.shadowOf(players.get(0));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
        // Completion must release the player, which brings the shadow to END.
        shadow.invokeCompletionListener();
        assertEquals(ShadowMediaPlayer.State.END, shadow.getState());

        WiMediaPlayer.play(context, R.drawable.sort_desc);
        // setDataSource throws the registered IOException for sort_desc, so this player never
        // reaches STARTED, and play must not throw.
        assertNotEquals(ShadowMediaPlayer.State.STARTED, Shadows.shadowOf(players.get(1)).getState());
    }

    @Test
    public void wibaseMapperAnswersBrNamesAndHandsOn() {
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        // BR id 1 maps to "bagnumber", and id 21 is unknown, giving null. An unknown layout tag
        // maps to 0. collectDependencies lists two mappers: the second is the core module's
        // mapper, which in turn depends on the androidx base adapters mapper.
        assertEquals("bagnumber", mapper.convertBrIdToString(1));
        assertNull(mapper.convertBrIdToString(21));
        assertEquals(0, mapper.getLayoutId("layout/any_0"));
        assertNull(mapper.getDataBinder(null, new android.view.View[0], R.layout.sort_header));
        assertEquals(2, mapper.collectDependencies().size());
        assertTrue(mapper.collectDependencies().get(1) instanceof com.tormetra.android.core.DataBinderMapperImpl);
        assertTrue(mapper.collectDependencies().get(1).collectDependencies().get(0) instanceof androidx.databinding.library.baseAdapters.DataBinderMapperImpl);
    }
}
