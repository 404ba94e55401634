/*
 * Holds every setting of a text watermark as public fields with defaults, so a freshly built
 * object is already a usable style. The settings are layout type, angle, font size, spacing,
 * colours, opacities, mask and position. Identity rests on id alone: equals compares ids, and
 * toString returns only the text content. Font size is clamped to at least 10 by both setFontSize
 * and getFontSize, and the two spacing getters derive from it. Most setters return this so calls
 * can be chained; setDistanceMultiple, setFontSize and setInterlock return nothing.
 */
package com.ms.scanner.entity;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Objects;

/**
 * 水印相关属性
 */
public class WatermarkEntity implements Serializable {
    /**
     * Range constants for distanceMultiple; within this class only NORMAL_DISTANCE is used, as the
     * default, and setDistanceMultiple stores any value as given.
     */
    public static final int MAX_DISTANCE = 20;
    public static final int NORMAL_DISTANCE = 5;
    public static final int MIN_DISTANCE = 1;
    public static final float DEFAULT_OPACITY = 0.5f;//默认文字不透明度
    public static final float DEFAULT_TOPDISTANCE = 0.025f;//默认文字对于Top的距离
    public static final float DEFAULT_LEFTDISTANCE = 0.04f;//默认文字对于Left的距离
    public static final float DEFAULT_MASK_OPACITY = 0.2f;//默认文字蒙版透明度

    public String type  = "平铺";//水印类型 文字平铺，文字顶部
    public boolean isTop = false;//对齐方式 下，上
    public String content = "";//文字内容
    public int tile  = -30;//倾斜角度
    public int fontSize = 45;//字体大小
    public boolean bold = false;//是否加粗
    @ColorInt
    public int paintColor = Color.GRAY;//字体颜色
    /**
     * Spacing is the font size times this multiple; with the defaults, 45 × 5 gives 225 for both
     * getWidthDistance and getHeightDistance.
     */
    public int distanceMultiple  = NORMAL_DISTANCE;//文字间间距 相对于字体的倍数
    public boolean interlock = true;//是否交错
    public float opacity = DEFAULT_OPACITY;//文字不透明度
    public boolean isMask = false;//是否文字蒙版
    @ColorInt
    public int maskColor = Color.BLACK;//文字蒙版背景颜色
    public float maskOpacity = DEFAULT_MASK_OPACITY;//文字蒙版背景颜色透明度
    public boolean showData = false;//是否显示时间
    public float topDistance = DEFAULT_TOPDISTANCE;//文字对于Top的距离
    public float leftDistance = DEFAULT_LEFTDISTANCE;//文字对于Left的距离
    /**
     * The id is the creation time in milliseconds as text. Two entities built within the same
     * millisecond get the same id and so compare equal. Serialization keeps the id, so a
     * deserialized copy equals its original.
     */
    public String id=String.valueOf(System.currentTimeMillis());

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof WatermarkEntity){
            WatermarkEntity entity = (WatermarkEntity)obj;
            return Objects.equals(this.id, entity.id);
        }
        return super.equals(obj);
    }

    public String getContent() {
        // Replaces a null content with an empty string and stores it, so neither callers nor
        // toString ever receive null.
        if (content == null)content="";
        return content;
    }

    /**
     * Builds a one-line summary: type and font size, then mask and bold markers only when those
     * flags are set, then the paint colour in upper-case hex. fontSize is read from the field, not
     * getFontSize, so an unclamped value shows as stored. With the defaults it gives
     * "平铺,字号:45,文字颜色:#FF888888", since Color.GRAY is 0xFF888888 and Integer.toHexString keeps the
     * alpha byte.
     */
    public String getDesc(){
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(type);
        stringBuilder.append(",");
        stringBuilder.append("字号:");
        stringBuilder.append(fontSize);
        if (isMask){
            stringBuilder.append(",");
            stringBuilder.append("蒙版:");
        }
        if (isBold()){
            stringBuilder.append(",");
            stringBuilder.append("加粗:");
        }
        stringBuilder.append(",");
        stringBuilder.append("文字颜色:");
        stringBuilder.append("#");
        stringBuilder.append(Integer.toHexString(getPaintColor()).toUpperCase());
        return stringBuilder.toString();
    }

    public int getDistanceMultiple() {
        return distanceMultiple;
    }

    //当前文字大小
    public int getFontSize() {
        // Clamps a field below 10 up to 10 and writes it back, so calling this getter can change
        // stored state. A value placed directly in the public field stays under 10 until the
        // getter runs.
        if (fontSize < 10)fontSize = 10;
        return fontSize;
    }

    /**
     * Same product as getWidthDistance: a stored font size of 8 is read as 10, and with multiple 5
     * it yields 50.
     */
    public int getHeightDistance(){
        return getFontSize()*distanceMultiple;
    }
    
    public String getId() {
        return id;
    }

    public float getLeftDistance() {
        return leftDistance;
    }

    public int getMaskColor() {
        return maskColor;
    }

    public float getMaskOpacity() {
        return maskOpacity;
    }

    public float getOpacity() {
        return opacity;
    }

    public int getPaintColor() {
        return paintColor;
    }

    public int getTile() {
        return tile;
    }

    public float getTopDistance() {
        return topDistance;
    }

    public String getType() {
        return type;
    }

    public int getWidthDistance(){
        return getFontSize()*distanceMultiple;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isInterlock() {
        return interlock;
    }

    public boolean isMask() {
        return isMask;
    }

    public boolean isShowData() {
        return showData;
    }

    public boolean isTop() {
        return isTop;
    }

    public WatermarkEntity setBold(boolean bold) {
        this.bold = bold;
        return this;
    }

    public WatermarkEntity setContent(String content) {
        this.content = content;
        return this;
    }

    public void setDistanceMultiple(int distanceMultiple) {
        this.distanceMultiple = distanceMultiple;
    }

    public void setFontSize(int fontSize) {
        // Same minimum as the getter, so setFontSize(6) stores 10.
        if (fontSize < 10)fontSize = 10;
        this.fontSize = fontSize;
    }

    public void setInterlock(boolean interlock) {
        this.interlock = interlock;
    }

    public WatermarkEntity setLeftDistance(float leftDistance) {
        this.leftDistance = leftDistance;
        return this;
    }

    public WatermarkEntity setMask(boolean mask) {
        isMask = mask;
        return this;
    }

    public WatermarkEntity setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        return this;
    }

    public WatermarkEntity setMaskOpacity(float maskOpacity) {
        this.maskOpacity = maskOpacity;
        return this;
    }

    public WatermarkEntity setOpacity(float opacity) {
        this.opacity = opacity;
        return this;
    }

    public WatermarkEntity setPaintColor(int paintColor) {
        this.paintColor = paintColor;
        return this;
    }

    public WatermarkEntity setShowData(boolean showData) {
        this.showData = showData;
        return this;
    }

    public WatermarkEntity setTile(int tile) {
        this.tile = tile;
        return this;
    }

    public WatermarkEntity setTop(boolean top) {
        isTop = top;
        return this;
    }

    public WatermarkEntity setTopDistance(float topDistance) {
        this.topDistance = topDistance;
        return this;
    }

    public WatermarkEntity setType(String type) {
        this.type = type;
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        // Goes through getContent, so a null content prints as an empty string rather than "null".
        return getContent();
    }
}
