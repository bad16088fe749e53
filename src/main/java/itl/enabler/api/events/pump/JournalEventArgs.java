/*
 * Event data for a journal entry: a numeric id and journal type, an EventLevel severity and a
 * message text, readable publicly and settable only from within this package.
 */
package itl.enabler.api.events.pump;

import itl.enabler.api.events.types.EventLevel;

import java.util.EventObject;

public class JournalEventArgs extends EventObject {

    private int id;
    private int journalType;
    private EventLevel level;
    private String message;

    public int getId() {
        return id;
    }

    public int getJournalType() {
        return journalType;
    }

    public EventLevel getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }

    void setId(int id) {
        this.id = id;
    }

    void setJournalType(int journalType) {
        this.journalType = journalType;
    }

    void setLevel(EventLevel level) {
        this.level = level;
    }

    void setMessage(String message) {
        this.message = message;
    }

    /**
     * level and message are stored as passed, null included; a raw severity decoded through
     * EventLevel.lookupAsOrdinal becomes INFORMATION when the code is unknown.
     */
    public JournalEventArgs(Object source, int id, int journalType, EventLevel level, String message) {
        super(source);
        this.id = id;
        this.journalType = journalType;
        this.level = level;
        this.message = message;
    }
}
