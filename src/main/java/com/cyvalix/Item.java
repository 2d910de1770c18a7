/*
 * Plain holder for one feed entry: a private String per value, each with a getter and setter and
 * no other logic. Ids, counts and flags are all kept as text, and any value never set reads as
 * null. Readers such as the camera grid and the comment list each use only a few of these values,
 * under their own meaning of title or text.
 */
package com.cyvalix;

/**
 * One item of the portal's XML: a news, a comment or a camera, as ItemXMLHandler reads it.
 */
public class Item {
    /**
     * The names follow the columns of DBHelper's news table. image_list holds several picture URLs
     * separated by spaces, and video_list holds embed markup. video_local and video_code are
     * integers in the table but strings here.
     */
    private String newsId, catId, catName, subcatId, subcatName, time, date, title, textPre, textFull, image, imageList, video_list, totalVideo, totalImages, video_local, video_local_list, video_code;

    public String getNewsId() { return newsId; }
    public void setNewsId(String newsId) { this.newsId = newsId; }

    public String getCatId() { return catId; }
    public void setCatId(String catId) { this.catId = catId; }

    public String getCatName() { return catName; }
    public void setCatName(String catName) { this.catName = catName; }

    public String getSubcatId() { return subcatId; }
    public void setSubcatId(String subcatId) { this.subcatId = subcatId; }

    public String getSubcatName() { return subcatName; }
    public void setSubcatName(String subcatName) { this.subcatName = subcatName; }

    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getTextPre() { return textPre; }
    public void setTextPre(String textPre) { this.textPre = textPre; }

    public String getTextFull() { return textFull; }
    public void setTextFull(String textFull) { this.textFull = textFull; }

    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }

    public String getImageList() { return imageList; }
    public void setImageList(String imageList) { this.imageList = imageList; }

    /**
     * The matching video_list column is what PlayerWeb loads as an HTML page.
     */
    public String getVideo_list() { return video_list; }
    public void setVideo_list(String video_list) { this.video_list = video_list; }

    public String getTotalVideo() { return totalVideo; }
    public void setTotalVideo(String totalVideo) { this.totalVideo = totalVideo; }

    public String getTotalImages() { return totalImages; }
    public void setTotalImages(String totalImages) { this.totalImages = totalImages; }

    public String getVideo_local() { return video_local; }
    public void setVideo_local(String video_local) { this.video_local = video_local; }

    /**
     * The camera grid passes this value to the player as the stream URL.
     */
    public String getVideo_local_list() { return video_local_list; }
    public void setVideo_local_list(String video_local_list) { this.video_local_list = video_local_list; }

    public String getVideo_code() { return video_code; }
    public void setVideo_code(String video_code) { this.video_code = video_code; }
}
