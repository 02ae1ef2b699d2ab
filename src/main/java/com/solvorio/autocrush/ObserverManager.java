/*
 * Keeps one shared list of observers and calls finish on each, in insertion order, when notified.
 */
package com.solvorio.autocrush;

import java.util.ArrayList;
import java.util.List;

public class ObserverManager {

    public interface FinishActivityObserver {
        void finish();
    }

    private static ObserverManager instance;
    /**
     * Created by the private constructor, so it is only usable after getInstance.
     */
    private static List<FinishActivityObserver> finishActivityObservers;

    public static ObserverManager getInstance() {
        if (instance == null) {
            synchronized (ObserverManager.class) {
                if (instance == null) {
                    instance = new ObserverManager();
                }
            }
        }
        return instance;
    }

    private ObserverManager() {
        finishActivityObservers = new ArrayList<>();
    }

    public void addFinishActivityObserver(FinishActivityObserver finishActivityObserver) {
        // Duplicates are kept, so an observer added twice is notified twice.
        finishActivityObservers.add(finishActivityObserver);
    }

    public void removeFinishActivityObserver(FinishActivityObserver finishActivityObserver) {
        finishActivityObservers.remove(finishActivityObserver);
    }

    public void notifyFinishActivityObservers() {
        // An observer that adds or removes observers inside finish() changes the list mid-loop,
        // which makes the ArrayList iterator throw.
        for (FinishActivityObserver observer : finishActivityObservers) {
            observer.finish();
        }
    }
}
