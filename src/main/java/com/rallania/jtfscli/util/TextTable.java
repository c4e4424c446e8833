/*
 * Collects string rows under a header and renders them as fixed-width text, each column as wide as
 * its longest cell, with a dashed bar under the header and CRLF line ends.
 */
package com.rallania.jtfscli.util;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Creates text-based tables.
 */
public class TextTable {
	/**
	 * The header is always element zero; add and toString both depend on that.
	 */
	private List<String[]> rows=new LinkedList<String[]>();
	public TextTable(String ...header) {
		rows.add(header);
	}
	
	public void add(String ...row) {
		// Every row must match the header's column count so each cell has a width to pad to.
		if(row.length!=rows.get(0).length){
			throw new IllegalArgumentException("The number of columns in this row must be exactly "+rows.get(0).length+". Instead, it was "+row.length+".");
		}
		rows.add(row);
	}
	
	public static int[] computeColumnWidths(List<String[]> rows){
		int[] widths=new int[rows.get(0).length];
		
		for(int i=0;i<widths.length;i++)widths[i]=0;

		for (String[] row : rows) {
			for(int i=0;i<row.length;i++){
				// Header cells count too, so header ("Name","Id") with row ("foo","12345") gives
				// widths 4 and 5.
				widths[i]=Math.max(widths[i], row[i].length());
			}
		}
		
		return widths;
	}
	@Override
	public String toString(){
		StringBuilder sb=new StringBuilder();
		int[] widths=computeColumnWidths(rows);
		Iterator<String[]> itr = rows.iterator();
		String[] header=itr.next();
		for(int i=0;i<header.length;i++){
			sb.append(StringUtils.rightPad(header[i],widths[i],' ')).append(" ");
		}
		sb.append("\r\n");

		// header bottom bar
		for(int i=0;i<header.length;i++)
			sb.append(StringUtils.rightPad("",widths[i],'-')).append(" ");

		sb.append("\r\n");

		// rows
		while(itr.hasNext()){
			String row[] = itr.next();
			for(int i=0;i<widths.length;i++)
				sb.append(StringUtils.rightPad(row[i], widths[i],' ')).append(" ");

			sb.append("\r\n");
		}

		return sb.toString();
	}
}
