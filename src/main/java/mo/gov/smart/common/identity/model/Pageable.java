/*
 * Serializable page of results of element type T. Callers read its items, page number and
 * last-page flag; the total counts have no getters.
 */
package mo.gov.smart.common.identity.model;

import java.io.Serializable;
import java.util.List;

public class Pageable<T> implements Serializable {

    private int totalElements;
    private int totalPages;
    private int number;
    private boolean last;
    private List<T> content;

    public List<T> getContent() {
        return content;
    }

    public int getNumber() {
        return number;
    }


    public boolean isLast() {
        return last;
    }

}
