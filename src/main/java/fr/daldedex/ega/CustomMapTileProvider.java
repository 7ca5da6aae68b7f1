/*
 * Supplies Google Maps tiles from PNG files bundled in the app's assets, found by zoom, x and y.
 * getTile reads the whole file into memory and wraps it as a 256x256 tile. Any read failure or
 * out-of-memory error becomes NO_TILE, so the map leaves that square empty instead of failing.
 */
package fr.daldedex.ega;

import android.content.res.AssetManager;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CustomMapTileProvider implements TileProvider {
    private static final int BUFFER_SIZE = 16 * 1024;

    private AssetManager mAssets;

    private static final int TILE_WIDTH = 256;
    private static final int TILE_HEIGHT = 256;

    /*
     * Define a parametrized constructor to take AssetManager as parameter
     */
    public CustomMapTileProvider(AssetManager assets) {
        mAssets = assets;
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        byte[] image = readTileImage(x, y, zoom);
        // NO_TILE tells the map there is no image for this square, as opposed to returning null.
        return (image == null) ? NO_TILE : new Tile(TILE_WIDTH, TILE_HEIGHT, image);
    }

    /*
     * The Tile Filename will be in the format - tiles2/[zoom]/[x]/[y].png 
     * Eg: tiles2/8/56/87.png
     */
    private String getTileFilename(int x, int y, int zoom) {
        // Because the left operand is already a String, the char '/' is appended as a slash, not
        // as its numeric code.
        return "tiles2" + '/' + zoom + '/' + x + '/' + y + ".png";
    }

    /*
     * Helper method - to take care of reading files from assets
     */
    private byte[] readTileImage(int x, int y, int zoom) {
        InputStream in = null;
        ByteArrayOutputStream buffer = null;

        try {
            in = mAssets.open(getTileFilename(x, y, zoom));
            buffer = new ByteArrayOutputStream();

            int nRead;
            byte[] data = new byte[BUFFER_SIZE];

            // A read can return fewer bytes than BUFFER_SIZE, so only nRead bytes are copied each
            // pass, until -1 marks the end of the asset.
            while ((nRead = in.read(data, 0, BUFFER_SIZE)) != -1) {
                buffer.write(data, 0, nRead);
            }

            buffer.flush();

            return buffer.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {}
            }

            if (buffer != null) {
                try {
                    buffer.close();
                } catch (Exception ignored) {}
            }
        }
    }
}
