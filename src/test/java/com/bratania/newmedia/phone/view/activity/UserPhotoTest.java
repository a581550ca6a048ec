/*
 * Robolectric tests for a merchant's album screen. newMerchant turns a newPerson user into
 * usertype 2 with a businessinfo naming a shop, WeiboHandler.addPost puts posts with photos or
 * videos into the backend, and openAlbumLine opens the user centre, waits for the album line to
 * show and taps it. Each tab's embedded activity is fetched by its tab id ("fous" for the album,
 * "fans" for videos, "black" for ads), and its list or count text is checked. The paging tests
 * rest on the album's first page holding 18 pictures and a pull-up bringing the rest.
 */
package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.alvovik.hsb.backend.State;
import com.alvovik.hsb.backend.WeiboHandler;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.weibo.WeiboImage;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboPersonalAlbumActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboVideoListActivity;
import com.bratania.yellowpage.view.ADListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * A merchant's album, videos and ads. The user centre's album line opens UserPhotoActivity, whose
 * tabs embed WeiboPersonalAlbumActivity, WeiboVideoListActivity and ADListActivity through its
 * LocalActivityManager.
 */
public class UserPhotoTest extends AppTestCase {

    /** A merchant account owning the yellow-pages shop 5001 (which has three ads). */
    static State.User newMerchant(String nickname) throws Exception {
        State.User user = UserCenterTest.newPerson(nickname);
        // usertype 2 is what the user centre reads as a merchant: it shows the album line and the
        // my_relations label.
        user.set("usertype", 2);
        JSONObject business = new JSONObject();
        // The album receives this id back as its businessId extra; the other tests overwrite it
        // with shops of their own.
        business.put("businessid", "5001");
        business.put("businessname", nickname);
        user.set("businessinfo", business);
        return user;
    }

    /** Opens the user centre and taps its album line, which opens UserPhotoActivity. */
    static UserPhotoActivity openAlbumLine(String nickname) {
        UserCenterActivity centre = UserCenterTest.openCentre();
        final TextView name = view(centre, ResUtil.getViewId(centre, "name"));
        final View line = view(centre, R.id.userPhotoLine);
        // The album line shows only once the merchant's profile has loaded, so the name and label
        // are checked after this wait.
        waitFor("merchant info", () -> line.getVisibility() == View.VISIBLE);
        assertEquals(nickname, name.getText().toString());
        assertEquals(centre.getString(R.string.my_relations), ((TextView) view(centre, R.id.myFocus)).getText().toString());
        line.performClick();
        android.app.Activity photo = startNext(centre);
        assertEquals(UserPhotoActivity.class, photo.getClass());
        // The isHasAd extra defaults to false here, so the assertion only passes when the centre
        // sets it to true.
        assertTrue(IntentObjectPool.getBooleanExtra(photo.getIntent(), "isHasAd", false));
        return (UserPhotoActivity) photo;
    }

    @Test
    public void albumVideosAndAdsOfMyShop() throws Exception {
        State.User me = newMerchant("翠园酒家");
        String base = BackendServer.data().base;
        JSONObject first = WeiboHandler.addPost(BackendServer.state(), me.id, "0", "新菜");
        // Two photos here and one on the second post give the album 3 pictures; the video post
        // adds none.
        first.getJSONArray("photos").put(base + "/files/news_1.png").put(base + "/files/news_2.png");
        JSONObject second = WeiboHandler.addPost(BackendServer.state(), me.id, "0", "店面");
        second.getJSONArray("photos").put(base + "/files/news_3.png");
        JSONObject clip = WeiboHandler.addPost(BackendServer.state(), me.id, "0", "后厨");
        JSONObject video = new JSONObject();
        video.put("imagepath", base + "/files/gallery_1.png");
        video.put("filepath", base + "/files/clip.mp4");
        // The one video entry pairs an imagepath with a filepath, giving a video count of 1.
        clip.getJSONArray("videos").put(video);
        logIn(me.username, "pw123456");

        UserPhotoActivity photo = openAlbumLine("翠园酒家");
        WeiboPersonalAlbumActivity album = embedded(photo, "fous");
        assertEquals("5001", IntentObjectPool.getStringExtra(album.getIntent(), "businessId"));
        assertEquals(me.id, IntentObjectPool.getStringExtra(album.getIntent(), "uid"));
        final AbsListView pictures = ((PullToRefreshBase<? extends AbsListView>) view(album, R.id.album_gv)).getRefreshableView();
        // items() strips any header wrapper, so the count is the pictures alone.
        waitFor("album", () -> items(pictures).getCount() == 3);
        // The count text is the weibo_album_pic_count format filled with 3.
        assertEquals(String.format(album.getString(R.string.weibo_album_pic_count), 3),
                ((TextView) view(album, R.id.weiboAblumCount)).getText().toString());

        WeiboVideoListActivity videos = embedded(photo, "fans");
        final AbsListView clips = ((PullToRefreshBase<? extends AbsListView>) view(videos, R.id.album_video)).getRefreshableView();
        waitFor("videos", () -> items(clips).getCount() == 1);
        assertEquals(String.format(videos.getString(R.string.weibo_video_count), 1),
                ((TextView) view(videos, R.id.weiboVideoCount)).getText().toString());
        // Its tab shows the videos; a tap on one plays it.
        findText(photo.getWindow().getDecorView(), "视频").performClick();
        tapRowAt(clips, 0);
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the video's filepath as its url, not its imagepath.
        assertEquals(base + "/files/clip.mp4", IntentObjectPool.getStringExtra(play, "url"));

        ADListActivity ads = embedded(photo, "black");
        final TextView adCount = view(ads, ResUtil.getViewId(ads, "weiboADCount"));
        // The ad count comes from shop 5001's three ads, formatted with weibo_AD_count.
        waitFor("ads", () -> String.format(ads.getString(R.string.weibo_AD_count), 3).equals(adCount.getText().toString()));

        // A tap on a tab shows its page.
        android.support.v4.view.ViewPager pager = view(photo, R.id.viewPager);
        findText(photo.getWindow().getDecorView(), "视频").performClick();
        // Tabs map to pager pages in order: album 0, videos 1, ads 2; the last tap returns to 0.
        assertEquals(1, pager.getCurrentItem());
        findText(photo.getWindow().getDecorView(), "广告").performClick();
        assertEquals(2, pager.getCurrentItem());
        findText(photo.getWindow().getDecorView(), "相册").performClick();
        assertEquals(0, pager.getCurrentItem());

        // Back closes the screen.
        View back = view(photo, R.id.backBtn);
        // The back button must be laid out and visible, not just present, before it is clicked.
        assertTrue(back.isShown() && back.getHeight() > 0);
        back.performClick();
        assertTrue(photo.isFinishing());
    }

    /** A shop's album of 20 pictures: the first page holds 18, pulling up brings the shop's last two. */
    @Test
    public void pullingUpPagesOnThroughTheShopsAlbum() throws Exception {
        State.User me = newMerchant("百图小馆");
        me.profile.getJSONObject("businessinfo").put("businessid", "5077");
        String base = BackendServer.data().base;
        JSONObject post = WeiboHandler.addPost(BackendServer.state(), me.id, "0", "二十道菜");
        // One post carries all 20 photos, dish_0 to dish_19.
        for (int i = 0; i < 20; i++) {
            post.getJSONArray("photos").put(base + "/files/dish_" + i + ".png");
        }
        logIn(me.username, "pw123456");
        UserPhotoActivity photo = openAlbumLine("百图小馆");

        WeiboPersonalAlbumActivity album = embedded(photo, "fous");
        PullToRefreshBase<? extends AbsListView> pull = view(album, R.id.album_gv);
        final AbsListView pictures = pull.getRefreshableView();
        waitFor("first page", () -> items(pictures).getCount() == 18);
        // While more pages remain, both pull directions are enabled.
        assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());
        // A frame passes, so the grid lays out its rows and its last one is in view.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        pullUp(pull);
        waitFor("second page", () -> items(pictures).getCount() == 20);
        for (int i = 0; i < 20; i++) {
            // Order holds across pages: index i is dish_i, so the first page has 0 to 17 and the
            // second appends 18 and 19.
            assertEquals(base + "/files/dish_" + i + ".png",
                    ((WeiboImage) items(pictures).getItem(i)).getSmallImage().getUrl());
        }
        // Once the last page is in, pulling up is turned off and only pull-down remains.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode());
    }

    /** An empty album that fills up: a pull brings its first page over no no-data picture, and it pages on. */
    @Test
    public void anAlbumThatFillsUpPagesOnAfterAPull() throws Exception {
        State.User me = newMerchant("新开小馆");
        me.profile.getJSONObject("businessinfo").put("businessid", "5078");
        logIn(me.username, "pw123456");
        WeiboPersonalAlbumActivity album = embedded(openAlbumLine("新开小馆"), "fous");
        PullToRefreshBase<? extends AbsListView> pull = view(album, R.id.album_gv);
        // An empty album shows the no_data_img resource as the grid's background.
        waitFor("empty album", () -> pull.getBackground() != null
                && shadowOf(pull.getBackground()).getCreatedFromResId() == R.drawable.no_data_img);
        String base = BackendServer.data().base;
        // The photos are added after the empty state is shown, so only the pull-down refresh can
        // bring them.
        JSONObject post = WeiboHandler.addPost(BackendServer.state(), me.id, "0", "二十道菜");
        for (int i = 0; i < 20; i++) {
            post.getJSONArray("photos").put(base + "/files/dish_" + i + ".png");
        }
        final AbsListView pictures = pull.getRefreshableView();
        pullDown(pull);
        waitFor("first page", () -> items(pictures).getCount() == 18);
        // Once pictures arrive, the no-data background is replaced by a ColorDrawable.
        assertTrue(pull.getBackground() instanceof ColorDrawable);
        // As in the previous test, a 100 ms idle lets the grid lay out before the pull-up.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        pullUp(pull);
        waitFor("second page", () -> items(pictures).getCount() == 20);
    }

    @Test
    public void emptyAlbumAndVideosShowNoData() throws Exception {
        State.User me = newMerchant("空空小店");
        me.profile.getJSONObject("businessinfo").put("businessid", "5999");
        logIn(me.username, "pw123456");
        UserPhotoActivity photo = openAlbumLine("空空小店");

        WeiboPersonalAlbumActivity album = embedded(photo, "fous");
        View pictures = view(album, R.id.album_gv);
        waitFor("empty album", () -> pictures.getBackground() != null
                && shadowOf(pictures.getBackground()).getCreatedFromResId() == R.drawable.no_data_img);
        // The empty album's count text is the same format filled with 0.
        assertEquals(String.format(album.getString(R.string.weibo_album_pic_count), 0),
                ((TextView) view(album, R.id.weiboAblumCount)).getText().toString());

        WeiboVideoListActivity videos = embedded(photo, "fans");
        View clips = view(videos, R.id.album_video);
        // The video list marks its empty state with the same no_data_img background.
        waitFor("no videos", () -> clips.getBackground() != null
                && shadowOf(clips.getBackground()).getCreatedFromResId() == R.drawable.no_data_img);
    }

    private static ListAdapter items(AbsListView list) {
        ListAdapter adapter = list.getAdapter();
        // A list with header or footer views wraps its adapter in a HeaderViewListAdapter, whose
        // count includes those rows; unwrapping gives the data count and indices.
        if (adapter instanceof HeaderViewListAdapter) {
            return ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }
}
