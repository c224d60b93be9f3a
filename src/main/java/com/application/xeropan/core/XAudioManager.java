package com.application.xeropan.core;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.Log;

import com.application.xeropan.models.dto.AssetDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.EBean;

/**
 * Plays the audio assets of the lessons, one at a time. Views that show an audio's state pass
 * their ViewBinders and are told when it loads, plays and stops.
 */
@EBean(scope = EBean.Scope.Singleton)
public class XAudioManager {

    private static final String TAG = "XAudioManager";

    /**
     * Players prepared ahead by loadAudio, by URL, not played yet.
     */
    private final Map<String, MediaPlayer> cache = new HashMap<>();
    /**
     * Players that have been played, by URL.
     */
    private final Map<String, MediaPlayer> playerList = new HashMap<>();
    /**
     * Binders by URL, kept until clearPlayerList, so a view keeps being told about its audio
     * across plays.
     */
    private final Map<String, List<ViewBinder>> viewBinders = new HashMap<>();
    /**
     * Players that have finished preparing.
     */
    private final Set<MediaPlayer> preparedPlayers = new HashSet<>();
    /**
     * The URL played last. It is null after a stop, a completion or clearPlayerList. A pending
     * prepare starts its audio only if its URL still matches this.
     */
    private String currentUrl;

    /**
     * A view that shows the state of one audio.
     */
    public interface ViewBinder {
        boolean canPlayInSlowMode();

        void play();

        void pause();

        void loading();
    }

    public void loadAudio(AssetDTO asset) {
        loadAudio(asset, null);
    }

    /**
     * Prepares the audio so that a later play starts at once; the binders are told it is loading.
     */
    public void loadAudio(AssetDTO asset, List<ViewBinder> binders) {
        // The asset must not be null. Its URL is the key in every map.
        String url = asset.getUrl();
        addBinders(url, binders);
        // A URL sits in cache or in playerList, never in both: play moves it from cache to
        // playerList.
        if (cache.containsKey(url) || playerList.containsKey(url)) {
            return;
        }
        // When the URL cannot be set, the player is null and nothing is cached or notified.
        MediaPlayer player = createPlayer(url);
        if (player != null) {
            notifyLoading(url);
            cache.put(url, player);
            player.prepareAsync();
        }
    }

    /**
     * Stops the audio that plays now and plays this one from its start.
     */
    public void play(AssetDTO asset, List<ViewBinder> binders) {
        String url = asset.getUrl();
        addBinders(url, binders);
        // Stopping first rewinds the previous audio and tells its binders it paused.
        stopCurrent();
        currentUrl = url;
        MediaPlayer player = playerList.get(url);
        if (player != null) {
            if (preparedPlayers.contains(player)) {
                player.seekTo(0);
                player.start();
                notifyPlay(url);
            } else {
                // Still preparing: the listener set on the first play starts it once it is ready,
                // if it is still current.
                notifyLoading(url);
            }
            return;
        }
        // A cached player was already reported as loading when loadAudio made it.
        player = cache.remove(url);
        if (player == null) {
            player = createPlayer(url);
            if (player == null) {
                return;
            }
            notifyLoading(url);
            player.prepareAsync();
        }
        playerList.put(url, player);
        final MediaPlayer preparing = player;
        // This replaces createPlayer's listener, so it must mark the player as prepared itself.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                preparedPlayers.add(mp);
                // A stop or another play during preparing has changed currentUrl; then this audio
                // stays silent.
                if (url.equals(currentUrl)) {
                    preparing.start();
                    notifyPlay(url);
                }
            }
        });
        // A cached player may have finished preparing before this play. Its listener will not fire
        // again, so it is started here.
        if (preparedPlayers.contains(player)) {
            player.start();
            notifyPlay(url);
        }
    }

    public boolean isPlaying(AssetDTO asset) {
        MediaPlayer player = asset != null ? playerList.get(asset.getUrl()) : null;
        // A null asset, an unknown URL, or a player only prepared ahead gives false.
        return player != null && player.isPlaying();
    }

    public void pauseCurrent() {
        // Pausing keeps currentUrl, so a later stopCurrent still rewinds the audio and notifies
        // its binders.
        MediaPlayer player = currentUrl != null ? playerList.get(currentUrl) : null;
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        if (currentUrl != null) {
            // Binders are told even when the player was not playing, for example while it is still
            // preparing.
            notifyPause(currentUrl);
        }
    }

    /**
     * Stops the audio that plays now and rewinds it.
     */
    public void stopCurrent() {
        if (currentUrl == null) {
            return;
        }
        MediaPlayer player = playerList.get(currentUrl);
        if (player != null && player.isPlaying()) {
            // pause and seekTo are used rather than stop, because a stopped MediaPlayer must be
            // prepared again before it can start.
            player.pause();
            player.seekTo(0);
        }
        notifyPause(currentUrl);
        // Cleared so that a prepare still pending does not start this audio.
        currentUrl = null;
    }

    /**
     * Stops every audio that is playing.
     */
    public void stopAll() {
        // Players prepared ahead in cache are left as they are.
        for (Map.Entry<String, MediaPlayer> entry : playerList.entrySet()) {
            if (entry.getValue().isPlaying()) {
                entry.getValue().pause();
                entry.getValue().seekTo(0);
                notifyPause(entry.getKey());
            }
        }
        currentUrl = null;
    }

    /**
     * Stops the background sound. The screens of this build start none, so there is nothing to
     * stop.
     */
    public void stopBackground() {
    }

    /**
     * Releases the players that have been played and forgets their views.
     */
    public void clearPlayerList() {
        for (MediaPlayer player : playerList.values()) {
            preparedPlayers.remove(player);
            // A released player can no longer be used, so it is dropped from every map. Binders
            // must be passed again after this.
            player.release();
        }
        playerList.clear();
        viewBinders.clear();
        currentUrl = null;
    }

    /**
     * Releases the players prepared ahead.
     */
    public void clearCache() {
        for (MediaPlayer player : cache.values()) {
            preparedPlayers.remove(player);
            player.release();
        }
        cache.clear();
    }

    /**
     * Sets the audio of this URL back to normal speed (after a slow replay).
     */
    public void resetAudioItemMediaPlayerToNormaSpeed(String url) {
        MediaPlayer player = playerList.get(url);
        if (player != null) {
            try {
                // Throws in some player states. The speed then stays as it was.
                player.setPlaybackParams(player.getPlaybackParams().setSpeed(1f));
            } catch (IllegalStateException | IllegalArgumentException e) {
                Log.w(TAG, "speed reset failed for " + url, e);
            }
        }
    }

    private MediaPlayer createPlayer(String url) {
        MediaPlayer player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
        try {
            // A URL that cannot be set as the source leaves a released player, and null is
            // returned.
            player.setDataSource(url);
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            Log.w(TAG, "cannot load " + url, e);
            player.release();
            return null;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                notifyPause(url);
                // Another audio may have become current meanwhile. currentUrl is cleared only when
                // it is still this URL.
                if (url.equals(currentUrl)) {
                    currentUrl = null;
                }
            }
        });
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                preparedPlayers.add(mp);
            }
        });
        return player;
    }

    private void addBinders(String url, List<ViewBinder> binders) {
        if (binders == null) {
            return;
        }
        List<ViewBinder> list = viewBinders.get(url);
        if (list == null) {
            list = new ArrayList<>();
            viewBinders.put(url, list);
        }
        for (ViewBinder binder : binders) {
            // Binders are compared with equals, so passing the same view again does not add it
            // twice.
            if (!list.contains(binder)) {
                list.add(binder);
            }
        }
    }

    private void notifyLoading(String url) {
        List<ViewBinder> list = viewBinders.get(url);
        if (list != null) {
            for (ViewBinder binder : list) {
                binder.loading();
            }
        }
    }

    private void notifyPlay(String url) {
        List<ViewBinder> list = viewBinders.get(url);
        if (list != null) {
            for (ViewBinder binder : list) {
                binder.play();
            }
        }
    }

    private void notifyPause(String url) {
        List<ViewBinder> list = viewBinders.get(url);
        if (list != null) {
            for (ViewBinder binder : list) {
                binder.pause();
            }
        }
    }
}
