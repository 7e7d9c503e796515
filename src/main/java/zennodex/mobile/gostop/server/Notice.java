/*
 * Holds one notice entry and, during construction, downloads its Korean image from the server's
 * GongJi path. The image is decoded into a Bitmap and bound through TextureManager, which gives
 * the int handle stored in image; destroy deletes that handle. The download is synchronous, so it
 * blocks the constructing thread until it finishes or fails.
 */
package zennodex.mobile.gostop.server;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.menu.TextureManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class Notice
{
    public String number;
    public String type;
    public int value;
    public String date;

    public String korImage;
    public String engImage;
    public String imagePathKor = Define.serverURI+"GongJi/";
    public String imagePathEng = Define.serverURI+"GongJi/";

    public Bitmap oriBitmap;
    public int image;

    public TextureManager textureManager;

    public Notice(String number,String korImage,String engImage,String type,String value)
    {
        this.number = number;
        // date is the part of number before the first underscore, so "7_2" gives "7", and a number
        // with no underscore is used whole.
        date = number.split("_")[0];
        this.korImage = korImage;
        this.engImage = engImage;
        this.type = type;
        // An empty string becomes 0; any other non-numeric string throws NumberFormatException
        // from Integer.valueOf.
        if (value.equals(""))
            this.value = 0;
        else
            this.value = Integer.valueOf(value);

        textureManager = TextureManager.getInstance(null);
        // Both paths get their file name appended, but only the Korean path is downloaded.
        imagePathKor = imagePathKor+korImage;
        imagePathEng = imagePathEng+engImage;
        requestImage(imagePathKor);
    }

    /**
     * On an IOException, such as a bad URL or a connection failure, oriBitmap and image keep their
     * earlier values, and the stream is closed if it was opened.
     */
    public void requestImage(String url)
    {
        InputStream is = null;
        try
        {
            URL bmpURL = new URL(url);
            URLConnection conn = bmpURL.openConnection();
            is = conn.getInputStream();
            oriBitmap = BitmapFactory.decodeStream(is);
            image = textureManager.bindTextBitmap(oriBitmap);
        }catch(IOException e)
        {
            System.out.println(e);
        }finally
        {
            if (is != null)
            {
                try { is.close(); } catch (IOException e) { System.out.println(e); }
            }
        }
    }

    /**
     * If no image was ever bound, image is still its default of 0 and that is what gets deleted.
     */
    public void destroy()
    {
        textureManager.deleteText(image);
    }
}
