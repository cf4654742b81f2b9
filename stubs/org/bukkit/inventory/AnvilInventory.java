// Stand-in for the server API's AnvilInventory (not the real server): two inputs and the repair cost.
package org.bukkit.inventory;

public class AnvilInventory extends Inventory {

    private int repairCost;

    public AnvilInventory() {
        super(null, 3, "Repair & Name");
    }

    public int getRepairCost() {
        return repairCost;
    }

    public void setRepairCost(int levels) {
        repairCost = levels;
    }

    /** A cost of this or more is "too expensive". */
    public int getMaximumRepairCost() {
        return 40;
    }
}
