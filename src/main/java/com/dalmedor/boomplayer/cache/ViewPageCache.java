/*
 * Collects list items page by page, in order, and tracks the next page to fetch and whether the
 * end has been reached. addPage() accepts only the page directly after the current one. A page
 * smaller or larger than pageSize ends the sequence, and clear() starts over from page 0.
 */
package com.dalmedor.boomplayer.cache;

import java.util.LinkedList;
import java.util.List;

/**
 * In-memory cache of list data that is loaded page by page.
 *
 * @param <V>
 */
public class ViewPageCache<V> {
    private final LinkedList<V>  list = new LinkedList<V>();
    private int pageSize ;
    /**
     * -1 means no page is loaded yet, so the first page accepted has index 0.
     */
    private int  curPageIndex = -1;
    private boolean isLastPage ;

    public ViewPageCache(int pageSize){
        this.pageSize = pageSize;
    }

    /**
     * Prepends one item without touching the page count or index.
     */
    public void addFirst(V bean){
        list.addFirst(bean);
    }


    public boolean addPage(int pageIndex, List<V> pageData){
        // Example with pageSize 20: page 0 with 20 items is accepted, then page 1 with 7 items is
        // accepted and sets isLastPage. A later page 2, a repeated page 1 or a null list returns
        // false.
        if(pageData != null && (pageIndex - curPageIndex) == 1   && !isLastPage){
            if(pageData.size() !=  pageSize ){
                isLastPage  = true;
            }
            list.addAll(pageData);
            curPageIndex ++;
            return true;
        }
        return false;
    }

    public List<V> getAll(){
        // Returns the live backing list, not a copy.
        return list;
    }

    public boolean isLastPage() {
        return isLastPage;
    }

    public int getNextPageIndex(){
        return curPageIndex + 1;
    }

    public int getCurPageIndex() {
        return curPageIndex;
    }

    public V get(int idx){
        return idx >= 0 && idx < list.size()  ? list.get(idx) : null;
    }

    public int size(){
        return list.size();
    }

    public void clear(){
        list.clear();
        curPageIndex = -1;
        isLastPage = false;
    }
}
