/*
 * Groups what a reader found under one name, with a checked flag for the folder list and three
 * lists it appends to: media, audio and documents.
 */
package com.jallerel.album;

import java.util.ArrayList;

/**
 * A named group of media that the reader found; folder 0 is "all" of the kind that was read.
 */
public class AlbumFolder {

    private String mName;
    private boolean isChecked;
    /**
     * All three lists start empty, never null, and their getters return the live lists, so a
     * caller's change alters the folder itself.
     */
    private ArrayList<AlbumFile> mAlbumFiles = new ArrayList<>();
    private ArrayList<AudioFile> mAudioFiles = new ArrayList<>();
    private ArrayList<DocFile> mDocFiles = new ArrayList<>();

    public String getName() { return mName; }
    public void setName(String name) { mName = name; }
    public boolean isChecked() { return isChecked; }
    public void setChecked(boolean checked) { isChecked = checked; }
    public ArrayList<AlbumFile> getAlbumFiles() { return mAlbumFiles; }
    public void addAlbumFile(AlbumFile albumFile) { mAlbumFiles.add(albumFile); }
    public ArrayList<AudioFile> getAudioFiles() { return mAudioFiles; }
    public void addAudioFile(AudioFile audioFile) { mAudioFiles.add(audioFile); }
    public ArrayList<DocFile> getmDocFiles() { return mDocFiles; }
    public void addDocFile(DocFile docFile) { mDocFiles.add(docFile); }
}
