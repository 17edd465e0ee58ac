/*
 * One-letter codes for each kind of trip item, such as flight or hotel.
 */
package general;

public interface TripItemType
{
    public String RAIL="R";
    public String BUS="B";
    public String SCHEDULE="S";
    public String FLIGHT="F";
    public String HOTEL="H";
    public String CHECKLIST="C";
    public String OTHERS="O";
}
