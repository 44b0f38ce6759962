package com.cybenex.content.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.jallerel.album.DocFile;

import java.util.ArrayList;

/**
 * A story, problem or idea as the post composer (HEPostStory) hands it to PostStoryPresenter or,
 * as the "ExtraParamsResult" parcel, to HEMediaUploadService: the text (title, caption, HTML
 * description, tags), its type ("news" when empty, "problems", "ideas") and the problem an idea
 * answers (-1 for none), and the local files to upload first: the pictures inside the description,
 * one picture, one video (and where its transcoded copy goes, empty for none) and the attachments.
 */
public class HEPostStoryModel implements Parcelable {

    private String title, caption, description, tags, type;
    private int problem_id;
    private ArrayList<String> imageUrls;
    private String imageFilePath, videoFilePath, outputPath;
    private ArrayList<DocFile> attachmentList;

    public HEPostStoryModel(String title, String caption, String description, String tags, String type, int problem_id,
                            ArrayList<String> imageUrls, String imageFilePath, String videoFilePath, String outputPath,
                            ArrayList<DocFile> attachmentList) {
        this.title = title;
        this.caption = caption;
        this.description = description;
        this.tags = tags;
        this.type = type;
        this.problem_id = problem_id;
        this.imageUrls = imageUrls;
        this.imageFilePath = imageFilePath;
        this.videoFilePath = videoFilePath;
        this.outputPath = outputPath;
        this.attachmentList = attachmentList;
    }

    protected HEPostStoryModel(Parcel in) {
        title = in.readString();
        caption = in.readString();
        description = in.readString();
        tags = in.readString();
        type = in.readString();
        problem_id = in.readInt();
        imageUrls = in.createStringArrayList();
        imageFilePath = in.readString();
        videoFilePath = in.readString();
        outputPath = in.readString();
        attachmentList = in.createTypedArrayList(DocFile.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(caption);
        dest.writeString(description);
        dest.writeString(tags);
        dest.writeString(type);
        dest.writeInt(problem_id);
        dest.writeStringList(imageUrls);
        dest.writeString(imageFilePath);
        dest.writeString(videoFilePath);
        dest.writeString(outputPath);
        dest.writeTypedList(attachmentList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HEPostStoryModel> CREATOR = new Creator<HEPostStoryModel>() {
        @Override
        public HEPostStoryModel createFromParcel(Parcel in) {
            return new HEPostStoryModel(in);
        }

        @Override
        public HEPostStoryModel[] newArray(int size) {
            return new HEPostStoryModel[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getCaption() {
        return caption;
    }

    public String getDescription() {
        return description;
    }

    /** The presenter swaps each uploaded description picture's local path for its server URL. */
    public void setDescription(String description) {
        this.description = description;
    }

    public String getTags() {
        return tags;
    }

    public String getType() {
        return type;
    }

    public int getProblem_id() {
        return problem_id;
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public String getImageFilePath() {
        return imageFilePath;
    }

    public String getVideoFilePath() {
        return videoFilePath;
    }

    /** Once transcoded, the copy is the video that goes up. */
    public void setVideoFilePath(String videoFilePath) {
        this.videoFilePath = videoFilePath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public ArrayList<DocFile> getAttachmentList() {
        return attachmentList;
    }
}
