package com.cymeza.customlibrary.processes;

import com.obdatec.utility.android.notifications.ProcessProgressManager;
import java.util.Observable;
import java.util.Observer;

/**
 * This ProgressManager is desigend fo manage multiple processes. Each process is associated to a number
 * and each process has a producer of values. One has to call the method setMaxValue(int[])
 * to set the maximum values of each process and then one has to call updateProgress(int,int) or updateProgress(int[])
 * to notify the ProgressManager of the current state of a new processes (maximum values are returned by getMax()
 * and current progress is returned by getProgress()
 */
public class MultiProcessProgressManager extends Observable implements ProcessProgressManager {

    /**
     * Volatile so that the unsynchronized getters see the latest total.
     */
    protected volatile int currentProgress;

    /**
     * Sum of every process's maximum. If it is 0, the percentage is NaN or infinite.
     */
    protected int mMaxValue;
    protected ValueObject[] values;

    /**
     * Constructor
     * @param maxValues array of max values for each process
     */
    public MultiProcessProgressManager(int[] maxValues) {
        setMaxValue(maxValues);
    }

    @Override
    public synchronized void addObserver(Observer o) {
        super.addObserver(o);
        setChanged();
    }

    @Override
    public synchronized void deleteObservers() {
        super.deleteObservers();
        setChanged();
    }

    /**
     * Sets the maximum values of the processes. This method deletes all previous
     * maximum values and associated ValueObject.
     * @param maxValues array of max values for each process
     */
    public void setMaxValue(int[] maxValues) {
        mMaxValue = sumInt(maxValues);
        currentProgress = 0;
        // Fresh ValueObjects start at 0. The array length fixes the valid process indexes, 0 to
        // length-1.
        values = new ValueObject[maxValues.length];
        for (int i = 0; i < maxValues.length; i++)
            values[i] = new ValueObject();
    }

    /**
     * Updates the current value of a single process and notifies all the observers and the sum of
     * every current value got to them.
     * @param value new current value
     * @param index index of the process to be updated
     * @return the sum of all currents values associated to each process
     */
    public synchronized int updateProgress(int value, int index) {
        // index must be below the number of processes, otherwise ArrayIndexOutOfBoundsException.
        ValueObject valueObject = updateValueObject(value, index);

        // Adds only this process's change. Example: process 1 moves from 40 to 70, so the total
        // rises by 30.
        currentProgress = currentProgress + valueObject.currentValue - valueObject.previousValue;

        super.setChanged();
        super.notifyObservers(currentProgress);
        return currentProgress;
    }

    /**
     * Batch update of the current values of every process and notofies all the observers and the sum
     * of every current value got to them.
     * @param newValues new current values, one for each process in index order
     * @return the sum of all currents values associated to each process
     */
    public synchronized int updateProgress(int[] newValues) {
        // newValues longer than the process count throws. Processes past its length keep their
        // stored values.
        for (int i = 0; i < newValues.length; i++)
            updateValueObject(newValues[i], i);
        // The total is the sum of newValues alone, not the incremental delta used above.
        currentProgress = sumInt(newValues);

        super.setChanged();
        super.notifyObservers(currentProgress);
        return currentProgress;
    }

    /**
     * Returns the current progressiv sum of every current value of each process
     * @return sum of current values
     */
    public int getCurrentProgress() {
        return currentProgress;
    }

    /**
     * Returns the current progressiv sum of every current value of each process in form of a percentage
     * over all the sum of every maximum value of each process
     * @return current value of all the processes calculated as a percentage
     */
    public float getCurrentProgressInPercent() {
        // Example: maxima {100, 300} and a total of 100 give 25.0.
        return (float) ((double) currentProgress / (double) mMaxValue * 100d);
    }

    @Override
    public int getMax() {
        return mMaxValue;
    }

    @Override
    public int getPercentage() {
        return (int) getCurrentProgressInPercent();
    }

    @Override
    public int getProgress() {
        return currentProgress;
    }

    private ValueObject updateValueObject(int value, int index) {
        ValueObject valueObject = values[index];
        // The previous value is kept so updateProgress(int, int) can apply just the delta.
        valueObject.previousValue = valueObject.currentValue;
        valueObject.currentValue = value;
        return valueObject;
    }

    private int sumInt(int[] intArray) {
        int sum = 0;
        for (int i = 0; i < intArray.length; i++)
            sum += intArray[i];
        return sum;
    }


    /**
     * Holds the current and the previous value of a single process
     */
    private class ValueObject {
        protected volatile int currentValue;
        protected volatile int previousValue;
    }


}
