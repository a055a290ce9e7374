/*
 * Adapts Col items to SectionEntity rows, either a header row with a title or a row holding one
 * Col. newColSection turns a Col list, in order, into item rows only, with no headers.
 */
package com.dalmedor.boomplayer.newmodel;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.ArrayList;
import java.util.List;

public class ColSection extends SectionEntity<Col>{
    public ColSection(boolean isHeader, String header) {
        super(isHeader, header);
    }
    public ColSection(Col col) {
        super(col);
    }

    public static List<ColSection> newColSection(List<Col> datas) {
        List<ColSection> sectionDatas=new ArrayList<>();
        for (Col col:datas){
            ColSection colSection = new ColSection(col);
            sectionDatas.add(colSection);
        }
        return sectionDatas;
    }
}
