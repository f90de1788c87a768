/*
 * Holds the picture list and the album list in static fields shared across the whole process. The
 * setters store shallow copies, while the getters return the stored list itself. Clearing empties
 * a list and sets its field back to null.
 */
package com.fendato.cwallpaper.utils.manager;

import com.fendato.cwallpaper.model.bean.AlbumPics;
import com.fendato.cwallpaper.model.bean.TuringPic;

import java.util.ArrayList;

public class PicListManager {
    private static ArrayList<TuringPic> turingPics;
    private static ArrayList<AlbumPics> albumPics;       //专辑

    public static ArrayList<TuringPic> getTuringPics() {
        return turingPics;
    }

    public static void setTuringPics(ArrayList<TuringPic> pics) {
        // Copying keeps later changes to the caller's list out of the stored one, and a null
        // argument throws.
        turingPics = new ArrayList<>(pics);
    }

    public static ArrayList<AlbumPics> getAlbumPics() {
        return albumPics;
    }

    public static void setAlbumPics(ArrayList<AlbumPics> pics) {
        albumPics = new ArrayList<>(pics);
    }

    public static void clearTuringPics() {
        // Needs a prior setTuringPics call because the field starts null; until the next set,
        // getTuringPics returns null.
        turingPics.clear();
        turingPics = null;
    }

    public static void clearAlbumPics() {
        albumPics.clear();
        albumPics = null;
    }
}
