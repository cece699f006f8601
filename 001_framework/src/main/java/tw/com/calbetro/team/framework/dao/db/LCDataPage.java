/*
 * Holds one page of query results together with its paging figures: page size, page number, total
 * rows and total pages. The full constructor works out the page count from the row count and page
 * size. The no-argument constructor leaves the figures marked as not set.
 */
package tw.com.calbetro.team.framework.dao.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class LCDataPage implements Serializable {

    public static final String LCPAGENUMBER = "LCPAGENUMBER";
    public static final String LCPAGESIZE = "LCPAGESIZE";
    public static final String LCTOTALPAGES = "LCTOTALPAGES";
    public static final String LCTOTALROWS = "LCTOTALROWS";

    /**
     * Together with totalRows set to -1 by the default constructor, this marks a page that carries
     * no paging figures.
     */
    private Integer pageSize; // -1 if the datapage not set
    private Integer totalPages;
    private Integer totalRows;
    private Integer pageNumber;

    private Collection pageData;

    public LCDataPage() {
        pageSize = new Integer(-1);
        totalRows = new Integer(-1);
        pageNumber = new Integer(0);
        // totalPages is not set here and stays null until setTotalPages is called.
        pageData = new ArrayList();
    }

    public LCDataPage(int pageSize, int totalRows, int pageNumber, Collection pageData) {
        this.pageSize = new Integer(pageSize);
        this.totalRows = new Integer(totalRows);
        this.pageNumber = new Integer(pageNumber);
        // The caller's collection is stored itself, not a copy, so later changes the caller makes
        // to it show up in this page.
        this.pageData = pageData;
        // Zero rows gives zero pages without doing the division.
        if (totalRows == 0) {
            totalPages = new Integer(0);
        } else {
            // Rounds up so that a partly filled last page still counts. For example, 25 rows with
            // a page size of 10 gives ceil(2.5) = 3 pages.
            totalPages = new Integer((int) Math.ceil((double) totalRows/ (double) pageSize));
        }
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = new Integer(totalPages);
    }

    public Integer getTotalPages() {
        return this.totalPages;
    }

    public Integer getTotalRows() {
        return this.totalRows;
    }

    public Integer getPageNumber() {
        return pageNumber;
    }

    public void setPageData(Collection pageData) {
        this.pageData = pageData;
    }

    public Collection getPageData() {
        return this.pageData;
    }

    public String toString() {
        if (pageData == null) {
            // Returns null, not a string, when no page data is set.
            return null;
        } else {
            return pageData.toString();
        }
    }
}
