/*
 * Holds a list of LogisticsOrderVO entries under the field name list.
 */
package com.melvelin.online.model;

import java.util.List;

public class LogisticsOrdResult {

    public List<LogisticsOrderVO> list;
}
