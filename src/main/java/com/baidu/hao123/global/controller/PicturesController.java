package com.baidu.hao123.global.controller;

/**
 * Starts picture queries; PicturesQueryTask posts the results to this controller's handler.
 */
public final class PicturesController extends com.baidu.hao123.global.controller.BaseController {

    /**
     * Static, so it is shared by all instances; nothing in this class reads it.
     */
    public static boolean enabled = true;

    /**
     * Constructor.
     * @param context the context.
     * @param handler the handler.
     */
    public PicturesController(final android.content.Context context, final android.os.Handler handler) {
        super(context, handler);
    }

    /**
     * Asynchronously query pictures from server as per the given tag and channel.
     * @param tag query tag.
     * @param channel query channel.
     */
    public final void queryPictures(final String tag, final String channel) {
        // Tag becomes the task's keyword and channel becomes its category.
        new Thread(new PicturesQueryTask(this, tag, channel)).start();
    }

    /**
     * A random start for a fresh batch of a set of totalNumber pictures: below totalNumber - 100,
     * e.g. 250 gives 0 to 149; 100 or fewer give 0.
     */
    public static int randomOffset(final int totalNumber) {
        final int offsetRange = totalNumber - 100;
        return offsetRange > 0 ? new java.util.Random().nextInt(offsetRange) : 0;
    }
}
