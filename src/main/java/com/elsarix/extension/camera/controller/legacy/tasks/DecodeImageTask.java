/*
 * Decodes compressed picture bytes away from the UI thread into raw 32-bit pixels in a
 * caller-supplied buffer, then reports the outcome on the UI thread. doInBackground reads the
 * source from params[0], fills _pictureData strip by strip and records a message if a strip or the
 * whole decode fails. Its Boolean result passes to onPostExecute, which dispatches a completion or
 * error status event through CameraExtension.context and then hands the same Boolean to the
 * constructor's handler. The buffer must hold width*height*4 bytes; a smaller one makes the writes
 * throw, and the error path is taken.
 */
package com.elsarix.extension.camera.controller.legacy.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elsarix.extension.camera.CameraExtension;
import com.elsarix.extension.camera.events.CameraCaptureEvent;

public class DecodeImageTask extends AsyncTask<byte[], String, Boolean>
{

    /**
     * pictureData is the destination buffer, not the source, and handler may be null.
     */
    public DecodeImageTask(byte[] pictureData, Handler handler)
    {
        _pictureData = pictureData;
        _handler = handler;
    }


    @Override
    protected Boolean doInBackground(byte[]... params)
    {
        Bitmap bitmap = null;
        BitmapRegionDecoder decoder = null;

        Boolean completed = false;

        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            byte[] data = params[0];

            decoder = BitmapRegionDecoder.newInstance(data, 0, data.length, true);

            int offset = 0;
            // Strip height in rows. For an image 25000 rows high the strips start at rows 0, 10000
            // and 20000.
            final int split = 10000;
            int h = decoder.getHeight();
            int w = decoder.getWidth();

            // Decode in horizontal strips and write the pixels out as BGRA bytes
            for (int y = 0; y < h; y += split)
            {
                int y1 = split;
                // Clamps the last strip to the rows that remain: with h=25000 the third strip gets
                // y1=25000-20000=5000.
                if ((y + y1) > h)
                {
                    y1 = (h - y);
                }

                // Rect's right and bottom edges are exclusive, so this strip covers rows y to
                // y+y1-1 across the full width.
                bitmap = decoder.decodeRegion(new Rect(0, y, w, y + y1), options);

                if (bitmap == null)
                {
                    // Skip the strip's bytes so later rows keep their place; the picture is incomplete
                    offset += y1 * w * 4;
                    _message = "Could not decode rows " + y + " to " + (y + y1);
                    continue;
                }

                // getPixel takes coordinates inside the strip bitmap, so rows are indexed by y2
                // from zero rather than by y.
                for (int y2 = 0; y2 < y1; y2++)
                {
                    for (int x = 0; x < w; x++)
                    {
                        int pixel = bitmap.getPixel(x, y2);
                        _pictureData[offset++] = (byte) (pixel & 0xff);
                        _pictureData[offset++] = (byte) (pixel >> 8 & 0xff);
                        _pictureData[offset++] = (byte) (pixel >> 16 & 0xff);
                        _pictureData[offset++] = (byte) (pixel >> 24 & 0xff);
                    }
                }

                // Each strip is recycled before the next is decoded, so at most one strip bitmap
                // holds native memory at a time.
                bitmap.recycle();
            }
            decoder.recycle();

            // True only if every strip decoded, because a failed strip is the only place _message
            // is set before this line.
            completed = (_message == null);
        } catch (Exception e)
        {
            // An exception or an undecoded strip leaves completed false, so the error event always
            // receives a non-null message.
            _message = e.getMessage() != null ? e.getMessage() : "";
            e.printStackTrace();
            if (bitmap != null) bitmap.recycle();
            if (decoder != null) decoder.recycle();
        }

        return completed;
    }


    @Override
    protected void onPostExecute(Boolean completed)
    {
        // Runs on the UI thread after doInBackground and receives its return value.
        if (completed)
        {
            //
            //  Notify the fact that the picture is complete
            //
            if (CameraExtension.context != null)
            {
                CameraExtension.context.dispatchStatusEventAsync("image:capture:complete", CameraCaptureEvent.formatForEvent());
            }
        } else
        {
            if (CameraExtension.context != null)
            {
                CameraExtension.context.dispatchStatusEventAsync("image:capture:error", CameraCaptureEvent.formatForErrorEvent(_message));
            }
        }

        // The handler is told after the status event is dispatched, with the same Boolean carried
        // in msg.obj.
        if (_handler != null)
        {
            Message msg = new Message();
            msg.obj = completed;
            _handler.sendMessage(msg);
        }
    }


    /**
     * Holds the last failure text and stays null while every step succeeds.
     */
    private String _message;
    private byte[] _pictureData;
    private Handler _handler;

}
