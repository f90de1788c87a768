/*
 * Wraps a single StoryBook for a hot-books listing; the field book is exposed through getStoryBook
 * and setStoryBook.
 */
package com.fendato.cwallpaper.model.bean;

/*热门绘本*/
public class HottestBook{

    private StoryBook book;   //绘本信息

    public HottestBook(){

    }

    public StoryBook getStoryBook() {
        return book;
    }

    public void setStoryBook(StoryBook book) {
        this.book = book;
    }
}
