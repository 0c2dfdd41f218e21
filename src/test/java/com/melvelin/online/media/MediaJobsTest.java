/*
 * Covers the media, sharing, routing and web-page behaviour behind the channel: scanning, picking
 * images and videos, previews, posters, file sharing, opening other apps, the video platform view,
 * and the customer and web screens. Tests call a method, take the started intent from the shadow
 * application or the channel activity, build that screen and act on it. Results of
 * startActivityForResult go back through receiveResult. Picker flows are completed by invoking
 * PictureSelectionConfig's static listener as the picker would, after pick resets the picker's
 * repeat-open guard. Work that finishes on background threads is waited for with Channel.await.
 */
package com.melvelin.online.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.hw.videoprocessor.VideoProcessor;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.melvelin.online.Channel;
import com.melvelin.online.R;
import com.melvelin.online.customer.CustomerActivity;
import com.melvelin.online.plugins.video.VideoView;
import com.melvelin.online.preview.WebActivity;
import com.hjq.bar.TitleBar;
import androidx.media3.common.Player;
import android.webkit.WebView;
import com.melvelin.online.preview.PhotoPreviewActivity;
import com.melvelin.online.scan.ScanActivity;
import com.melvelin.online.widget.PhotoViewPager;
import com.tencent.smtt.sdk.TbsReaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    /**
     * The set the scan flow requests, and the set the picker test grants up front.
     */
    private static final String[] CAMERA_STORAGE = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void scanAsksForPermissionThenRepliesWithTheDecodedFrame() throws Exception {
        Channel channel = new Channel();
        channel.call("scan", null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The scan flow explains itself in a dialog first. The permission request follows the
        // positive button once the looper runs.
        assertEquals("权限提醒", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Channel.idle();
        assertEquals(Arrays.asList(CAMERA_STORAGE), Arrays.asList(shadowOf(channel.activity).getLastRequestedPermission().requestedPermissions));
        // All three denied under request code 105 gives a toast and leaves the call unanswered.
        channel.activity.onRequestPermissionsResult(105, CAMERA_STORAGE, new int[]{-1, -1, -1});
        assertEquals("未授予权限", ShadowToast.getTextOfLatestToast());

        shadowOf(Channel.app()).grantPermissions(CAMERA_STORAGE);
        Channel.Replies replies = channel.call("scan", null);
        Intent started = shadowOf(channel.activity).getNextStartedActivityForResult().intent;
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, started).setup().get();
        // The scanner is the first child of the content frame. Feeding it a generated QR bitmap
        // decodes the text and finishes the screen with it.
        RemoteView scanner = (RemoteView) ((ViewGroup) scan.findViewById(android.R.id.content)).getChildAt(0);
        scanner.onFrame(ScanUtil.buildBitmap("melvelin://order/42", HmsScan.QRCODE_SCAN_TYPE, 200, 200, null));
        assertTrue(scan.isFinishing());
        shadowOf(channel.activity).receiveResult(started, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        // Forwarding the result answers the pending call with the decoded text under "result".
        assertEquals(Collections.singletonMap("result", "melvelin://order/42"), replies.only());

        Channel.Replies broken = channel.call("scan", null);
        // An OK result whose intent holds no scan answers with error code 0 and the message 扫码出错.
        shadowOf(channel.activity).receiveResult(shadowOf(channel.activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals(Collections.singletonList("0:扫码出错"), broken.errors);
    }

    @Test
    public void chooseImageRepliesWithTheRealPathElseThePathAndNothingOnCancel() throws Exception {
        shadowOf(Channel.app()).grantPermissions(CAMERA_STORAGE);
        Channel channel = new Channel();
        Channel.Replies cancelled = pick(channel, "chooseImage", null);
        PictureSelectionConfig.listener.onCancel();
        assertTrue(cancelled.none());
        Channel.Replies replies = pick(channel, "chooseImage", null);
        // The real path is empty, so the reply falls back to the content path.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media("content://media/7", "")));
        assertEquals(Collections.singletonMap("path", "content://media/7"), replies.only());
    }

    @Test
    public void chooseVideoReencodesIntoFilesVideoAtMost1080WideOrAnswersTheFailure() throws Exception {
        Channel channel = new Channel();
        File source = File.createTempFile("clip", ".mp4");
        // The metadata shadow reports this file as 1920 by 1080 for the size calculation.
        Files.write(source.toPath(), new byte[]{1, 2, 3});
        DataSource data = DataSource.toDataSource(source.getPath());
        ShadowMediaMetadataRetriever.addMetadata(data, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(data, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        // A leftover file in files/video that is expected to be deleted when the new video is
        // written.
        File old = new File(channel.activity.getFilesDir(), "video/old.mp4");
        old.getParentFile().mkdirs();
        old.createNewFile();
        Channel.Replies replies = pick(channel, "chooseVideo", null);
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media("content://video/1", source.getPath())));
        Channel.await(() -> !replies.none());
        String path = ((Map<?, ?>) replies.only()).get("path").toString();
        assertTrue(path.startsWith(new File(channel.activity.getFilesDir(), "video").getPath()) && path.endsWith(".mp4"));
        assertFalse(old.exists());
        assertEquals(3, new File(path).length());
        // Width is capped at 1080 and the ratio is kept: 1080 × 1080 / 1920 = 607.5, taken down to
        // 607.
        assertEquals(1080, VideoProcessor.last().getOutWidth());
        assertEquals(607, VideoProcessor.last().getOutHeight());

        Channel.Replies noDot = pick(channel, "chooseVideo", null);
        // A real path without a dot ends in a StringIndexOutOfBoundsException. It is reported to
        // Dart as error -1 with the exception text, and the progress dialog is closed.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media("content://video/2", "/sdcard/clip")));
        Channel.await(() -> !noDot.none());
        assertTrue(noDot.successes.isEmpty());
        assertTrue(noDot.errors.get(0), noDot.errors.get(0).startsWith("-1:java.lang.StringIndexOutOfBoundsException"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void previewVideoOpensThePlayerOnTheUrl() throws Exception {
        Channel channel = new Channel();
        HashMap<String, Object> args = new HashMap<>();
        args.put("url", "https://cdn.test/v.mp4");
        pick(channel, "previewVideo", args);
        Intent started = shadowOf(Channel.app()).getNextStartedActivity();
        // Checks only that the URL appears somewhere in the extras, not under which key.
        assertTrue(started.getExtras().toString().contains("https://cdn.test/v.mp4"));
    }

    @Test
    public void fileListPreviewOpensAtTheIndexAndDownloadsTheShownImage() throws Exception {
        Channel channel = new Channel();
        // currentIndex 1 opens on the second of three images, so the counter reads 2/3. Moving the
        // pager to index 2 shows 3/3.
        channel.call("fileListPreview", previewArgs(true, "a.png", "b.png", "c.png"));
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class,
                shadowOf(Channel.app()).getNextStartedActivity()).setup().get();
        TextView counter = preview.findViewById(R.id.tv_index);
        assertEquals("2/3", counter.getText().toString());
        assertEquals(android.view.View.VISIBLE, preview.findViewById(R.id.iv_download).getVisibility());
        ((PhotoViewPager) preview.findViewById(R.id.pager_photo)).setCurrentItem(2);
        assertEquals("3/3", counter.getText().toString());

        HashMap<String, Object> noFlag = previewArgs(true, "a.png");
        // Without a canDownload entry in the arguments, no preview is started.
        noFlag.remove("canDownload");
        channel.call("fileListPreview", noFlag);
        assertNull(shadowOf(Channel.app()).getNextStartedActivity());

        // A real PNG on disk for the download. Success shows the album toast and leaves exactly
        // one file in cache/img.
        File png = new File(channel.activity.getFilesDir(), "p.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent one = new Intent(Channel.app(), PhotoPreviewActivity.class)
                .putExtra("imgUrls", new ArrayList<>(Collections.singletonList(png.getPath()))).putExtra("canDownload", true);
        Robolectric.buildActivity(PhotoPreviewActivity.class, one).setup().get().findViewById(R.id.iv_download).performClick();
        Channel.await(() -> "已下载至相册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已下载至相册", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new File(channel.activity.getCacheDir(), "img").listFiles().length);

        // A path that does not exist fails the download with a toast and closes the progress
        // dialog.
        Intent missing = new Intent(Channel.app(), PhotoPreviewActivity.class).putExtra("canDownload", true)
                .putExtra("imgUrls", new ArrayList<>(Collections.singletonList(png.getPath() + ".gone")));
        Robolectric.buildActivity(PhotoPreviewActivity.class, missing).setup().get().findViewById(R.id.iv_download).performClick();
        Channel.await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // An empty image list also reports a failed download instead of doing nothing.
        Intent empty = new Intent(Channel.app(), PhotoPreviewActivity.class).putExtra("imgUrls", new ArrayList<String>())
                .putExtra("canDownload", true);
        PhotoPreviewActivity nothing = Robolectric.buildActivity(PhotoPreviewActivity.class, empty).setup().get();
        nothing.findViewById(R.id.iv_download).performClick();
        Channel.await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteSharesTheLinkAsTextOrAsAQrPoster() throws Exception {
        Channel channel = new Channel();
        channel.call("invite", map("type", "1", "url", "https://shop.test/i/7", "platform", "wx"));
        // Shares go through a chooser whose wrapped intent is read from EXTRA_INTENT. Type 1 sends
        // the link as plain text to the ShareImgUI component.
        Intent text = shadowOf(Channel.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("https://shop.test/i/7", text.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", text.getComponent().getClassName());

        channel.call("invite", map("type", "2", "url", "https://shop.test/i/7", "platform", "qq"));
        // Type 2 shares an image instead: a poster written to cache/img and exposed through the
        // app's FileProvider authority.
        Intent poster = shadowOf(Channel.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("image/*", poster.getType());
        Uri uri = poster.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals("com.melvelin.online.fileprovider", uri.getAuthority());
        assertTrue(new File(channel.activity.getCacheDir(), "img/" + uri.getLastPathSegment()).length() > 0);
    }

    @Test
    public void shareShopAndCartsSharePostersAndToastWhenTheyFail() throws Exception {
        Channel channel = new Channel();
        channel.call("shareCarts", map("title", "购物车", "price", "9.9"));
        // The poster is finished off the main thread, so the test waits until an activity start is
        // recorded.
        Channel.await(() -> shadowOf(Channel.app()).peekNextStartedActivity() != null);
        Intent cart = shadowOf(Channel.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("image/*", cart.getType());
        // The shop image URL points at port 1 on the loopback address, where nothing is expected
        // to answer, yet a chooser still starts.
        channel.call("shareShop", map("shopImg", "http://127.0.0.1:1/none.png", "shopName", "小店"));
        Channel.await(() -> shadowOf(Channel.app()).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(Channel.app()).getNextStartedActivity().getAction());

        File img = new File(channel.activity.getCacheDir(), "img");
        for (File file : img.listFiles()) {
            file.delete();
        }
        // Replacing the img directory with a plain file of the same name leaves nowhere to write
        // the poster, which ends in the 分享失败 toast.
        img.delete();
        img.createNewFile();
        channel.call("shareCarts", map("title", "购物车"));
        Channel.await(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileInfoMakesAFreshExportFileOrSharesTheLink() throws Exception {
        Channel channel = new Channel();
        File export = new File(channel.activity.getFilesDir(), "orderExport/o.xlsx");
        export.getParentFile().mkdirs();
        Files.write(export.toPath(), new byte[]{9});
        // shareType 2 truncates an existing export file to zero bytes and replies with its
        // absolute path and the given URL.
        Map<?, ?> reply = (Map<?, ?>) channel.call("fileInfo", map("fileName", "o.xlsx", "fileUrl", "https://f.test/o", "shareType", "2")).only();
        assertEquals(export.getAbsolutePath(), reply.get("filePath"));
        assertEquals("https://f.test/o", reply.get("fileUrl"));
        assertEquals(0, export.length());

        // shareType 1 sends no reply and instead shares shareLink as text.
        assertTrue(channel.call("fileInfo", map("fileName", "o.xlsx", "shareType", "1", "shareLink", "https://f.test/l")).none());
        Intent text = shadowOf(Channel.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("https://f.test/l", text.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareFileSharesThroughTheProviderOrOpensTheReader() throws Exception {
        Channel channel = new Channel();
        File export = new File(channel.activity.getFilesDir(), "orderExport/o.pdf");
        export.getParentFile().mkdirs();
        export.createNewFile();
        channel.call("shareFile", map("filePath", export.getPath(), "shareType", "2"));
        Intent share = shadowOf(Channel.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("*/*", share.getType());
        assertEquals("com.melvelin.online.fileprovider", share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).getAuthority());

        channel.call("shareFile", map("filePath", export.getPath(), "shareType", "0"));
        Intent started = shadowOf(Channel.app()).getNextStartedActivity();
        assertEquals(export.getPath(), started.getStringExtra("filePath"));
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, started).setup().get();
        assertTrue(((FrameLayout) reader.findViewById(R.id.layout_container)).getChildAt(0) instanceof TbsReaderView);
    }

    @Test
    public void routeWxCustomerAndScoreAppOpenTheirTargetsOrToast() throws Exception {
        Channel channel = new Channel();
        channel.call("routeWx", null);
        assertEquals("com.tencent.mm.ui.LauncherUI", shadowOf(Channel.app()).getNextStartedActivity().getComponent().getClassName());
        channel.call("routeCustomer", map("msg", "SN-1", "url", "https://work.weixin.qq.com/kfid/x"));
        // With msg present, routeCustomer copies it and toasts. With WeChat not installed, the
        // WeChat providers see no query.
        assertEquals("订单编号已复制", ShadowToast.getTextOfLatestToast());
        assertTrue(Channel.WeChatPreferences.queried.isEmpty());
        Channel.installWeChat(671090490);
        // A second authority backed by the same provider class, so the customer-service request is
        // recorded in the shared queried list.
        Robolectric.setupContentProvider(Channel.WeChatPreferences.class, "com.tencent.mm.sdk.comm.provider");
        channel.call("routeCustomer", map("url", "https://work.weixin.qq.com/kfid/x"));
        assertTrue(Channel.WeChatPreferences.queried.toString().contains("openCustomerServiceChat"));

        // From here on, starting an intent that no registered activity handles fails, so scoreApp
        // and routeWx show their fallback toasts.
        shadowOf(Channel.app()).checkActivities(true);
        channel.call("scoreApp", null);
        assertEquals("手机未安装应用市场", ShadowToast.getTextOfLatestToast());
        channel.call("routeWx", null);
        assertEquals("打开微信失败", ShadowToast.getTextOfLatestToast());
        android.content.ComponentName store = new android.content.ComponentName("com.store", "com.store.Details");
        shadowOf(Channel.app().getPackageManager()).addActivityIfNotPresent(store);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("market");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // A store activity that handles VIEW intents for the market scheme lets scoreApp open this
        // app's details page.
        shadowOf(Channel.app().getPackageManager()).addIntentFilterForActivity(store, filter);
        channel.call("scoreApp", null);
        assertEquals("market://details?id=com.melvelin.online", shadowOf(Channel.app()).getNextStartedActivity().getDataString());
    }

    @Test
    public void videoViewPlaysTheUrlItIsGivenAndAnswersEachCall() {
        Channel channel = new Channel();
        VideoView view = (VideoView) channel.activity.getFlutterEngine().getPlatformViewRegistry()
                .getFactory("plugins.flutter.io/video_view").create(channel.activity, 1, null);
        Channel.Replies played = new Channel.Replies();
        channel.dart.send("com.flutter.video", "play", "https://cdn.test/v.mp4", played);
        // play answers with a null success, loads the URL into the player and sets playWhenReady.
        assertNull(played.only());
        Player player = view.getPlayerView().getPlayer();
        assertEquals(Uri.parse("https://cdn.test/v.mp4"), player.getCurrentMediaItem().localConfiguration.uri);
        assertTrue(player.getPlayWhenReady());
        Channel.Replies previewed = new Channel.Replies();
        channel.dart.send("com.flutter.video", "preview", null, previewed);
        assertNull(previewed.only());
        Channel.Replies paused = new Channel.Replies();
        channel.dart.send("com.flutter.video", "pause", null, paused);
        // pause is answered with notImplemented, which Replies records as an error.
        assertEquals(Collections.singletonList("notImplemented"), paused.errors);
        view.dispose();
    }

    @Test
    public void customerPageLoadsWithJavaScriptAndItsFileChooserPicksOneImage() throws Exception {
        Intent intent = new Intent(Channel.app(), CustomerActivity.class).putExtra("url", "https://kf.test/chat");
        CustomerActivity customer = Robolectric.buildActivity(CustomerActivity.class, intent).setup().get();
        WebView web = customer.findViewById(R.id.web);
        assertEquals("https://kf.test/chat", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        List<Uri[]> answers = new ArrayList<>();
        for (boolean cancel : new boolean[]{false, true}) {
            // Reset before each of the two chooser openings, because they follow each other too
            // quickly for the picker.
            pickerReady();
            // Both openings are accepted. A picked image answers with a file URI of its real path,
            // and a cancel answers with null.
            assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null));
            if (cancel) {
                PictureSelectionConfig.listener.onCancel();
            } else {
                PictureSelectionConfig.listener.onResult(Collections.singletonList(media("content://media/3", "/sdcard/a.png")));
            }
        }
        assertEquals(Uri.fromFile(new File("/sdcard/a.png")), answers.get(0)[0]);
        assertNull(answers.get(1));
    }

    @Test
    public void webPageShowsItsTitleAndUrlWithMissingExtrasEmpty() {
        Intent intent = new Intent(Channel.app(), WebActivity.class).putExtra("title", "帮助").putExtra("url", "https://h.test/");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("帮助", ((TitleBar) page.findViewById(R.id.tb_title)).getTitle().toString());
        assertEquals("https://h.test/", shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
        WebActivity bare = Robolectric.buildActivity(WebActivity.class,
                new Intent(Channel.app(), WebActivity.class).putExtra("other", 1)).setup().get();
        // Missing title and url extras show and load empty strings instead of failing.
        assertEquals("", ((TitleBar) bare.findViewById(R.id.tb_title)).getTitle().toString());
        assertEquals("", shadowOf((WebView) bare.findViewById(R.id.web)).getLastLoadedUrl());
    }

    /**
     * Used for every call that opens the picker, so repeated openings within one test are not
     * ignored.
     */
    private static Channel.Replies pick(Channel channel, String method, Object args) throws Exception {
        pickerReady();
        return channel.call(method, args);
    }

    /** PictureSelector ignores a second open within 800 ms as a double click. */
    private static void pickerReady() throws Exception {
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Zero puts the last click far in the past, so the next opening is never within the repeat
        // window.
        last.setLong(null, 0);
    }

    /**
     * path is what chooseImage returns when realPath is empty. realPath is what the video flow
     * reads and what the web file chooser turns into a file URI.
     */
    private static LocalMedia media(String path, String realPath) {
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        media.setRealPath(realPath);
        return media;
    }

    private static HashMap<String, Object> previewArgs(boolean canDownload, String... urls) {
        List<HashMap<String, String>> list = new ArrayList<>();
        for (String url : urls) {
            HashMap<String, String> item = new HashMap<>();
            item.put("fileUrl", url);
            list.add(item);
        }
        HashMap<String, Object> args = new HashMap<>();
        args.put("list", list);
        // Always opens on the second URL. A test drops the flag by removing the canDownload key
        // afterwards.
        args.put("currentIndex", 1);
        args.put("canDownload", canDownload);
        return args;
    }

    static HashMap<String, String> map(String... keysAndValues) {
        HashMap<String, String> map = new HashMap<>();
        // Reads the arguments as key and value pairs. An odd count throws when it reaches the
        // missing last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
