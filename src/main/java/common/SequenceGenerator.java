/*
 * Hands out items one at a time from a shuffled, weighted queue stored in game state under
 * SequenceGenerator:<name>, so the queue persists with that state. When it runs empty, a new queue
 * holds each item as many times as its weight, so each full cycle yields every item exactly that
 * often.
 */
package common;

import engine.SSActivity;

import java.util.ArrayList;
import java.util.Collections;

public class SequenceGenerator {
    
    private String sequenceName;
    private ArrayList<String> items;
    private ArrayList<Integer> weightFactors;
    private String sequence;
    
    public SequenceGenerator(String sequenceName, ArrayList<String> items, ArrayList<Integer> weightFactors, boolean resetSequence) {
        this.sequenceName = sequenceName;
        this.items = items;
        this.weightFactors = weightFactors;
        if (resetSequence) SSActivity.dcm.setGameStateProperty("SequenceGenerator:"+sequenceName, "");
    }
    
    public String getItem() {
        sequence = SSActivity.dcm.getGameStateProperty("SequenceGenerator:"+sequenceName);
        if (sequence == null || sequence.trim().equals("")) {
            // Build a new shuffled sequence with each item repeated by its weight
            ArrayList<String> pool = new ArrayList<String>();
            for (int i = 0; i < items.size(); i++) {
                // weightFactors needs an entry for every item, and items must not contain commas,
                // since the queue is stored comma-separated.
                for (int n = 0; n < weightFactors.get(i); n++) {
                    pool.add(items.get(i));
                }
            }
            Collections.shuffle(pool);
            sequence = F.toString(pool, ",");
        }
        int index = sequence.indexOf(",");
        String item = "";
        if (index < 0) {
            item = sequence;
        } else {
            item = sequence.substring(0, index);
        }
        // Example: queue A,B,A returns A and stores B,A; taking the last single item stores an
        // empty queue, which triggers a refill on the next call.
        sequence = (item.length() == sequence.length()) ? "" : sequence.substring(index+1);
        SSActivity.dcm.setGameStateProperty("SequenceGenerator:"+sequenceName, sequence);
        return item;
    }
}
