/*
 * Immutable item entry that clamps its priorities: a negative craft priority is stored as 0 and a
 * recipe priority below 1 is stored as 1, so new MyItem("x", -3, 0) holds 0 and 1.
 */
package com.pelviro.randomdrawing.logic.items;

public class MyItem {
    private final String name;
    private final int priorityCraft;
    private final int priorityInRecipes;

    public MyItem(String name, int priorityCraft, int priorityInRecipes){
        this.name=name;

        if (priorityCraft>0) {
            this.priorityCraft=priorityCraft;
        } else {
            this.priorityCraft=0;
        }

        if (priorityInRecipes>0) {
            this.priorityInRecipes=priorityInRecipes;
        } else {
            this.priorityInRecipes=1;
        }
    }
    public String getName(){
        return this.name;
    }

    public int getPriorityCraft() {
        return priorityCraft;
    }

    public int getPriorityInRecipes() {
        return priorityInRecipes;
    }
}
