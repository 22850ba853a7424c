/*
 * Carries the mock-location data GaiaLocationManager copies from each fix: strategy and
 * probability always, and the distance plus the real fix's type, time, coordinates and coordinate
 * system only when the strategy is above zero and a real fix exists. Fields are package-private,
 * so classes in this package write them directly, while code elsewhere goes through the getters
 * and setters.
 */
package com.brideria.androidlib.map;

/**
 * 和mock相关的参数
 */
public class LocationMock {

    int strategy;
    int probability;
    double dis;
    String realLocTime;
    double realLat;
    double realLng;
    String realLocCoorType;
    int realLocType;

    public int getRealLocType() {
        return realLocType;
    }

    public void setRealLocType(int realLocType) {
        this.realLocType = realLocType;
    }

    public int getStrategy() {
        return strategy;
    }

    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }

    public int getProbability() {
        return probability;
    }

    public void setProbability(int probability) {
        this.probability = probability;
    }

    public double getDis() {
        return dis;
    }

    public void setDis(double dis) {
        this.dis = dis;
    }

    public String getRealLocTime() {
        return realLocTime;
    }

    public void setRealLocTime(String realLocTime) {
        this.realLocTime = realLocTime;
    }

    public double getRealLat() {
        return realLat;
    }

    public void setRealLat(double realLat) {
        this.realLat = realLat;
    }

    public double getRealLng() {
        return realLng;
    }

    public void setRealLng(double realLng) {
        this.realLng = realLng;
    }

    public String getRealLocCoorType() {
        return realLocCoorType;
    }

    public void setRealLocCoorType(String realLocCoorType) {
        this.realLocCoorType = realLocCoorType;
    }
}
