// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): no map engine; the members the app
// calls, answering from data set on the stand-in.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
