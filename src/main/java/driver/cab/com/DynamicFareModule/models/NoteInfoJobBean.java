/*
 * Holds a job's notes from several sources and parcels them as seven fields in a fixed order.
 * getCombineNotes merges every non-empty note into one display string with labelled sections.
 * getCombineNotesOld does the same for the company and dispatcher notes only.
 */
package driver.cab.com.DynamicFareModule.models;

import android.os.Parcel;
import android.os.Parcelable;

public class NoteInfoJobBean implements Parcelable {
    private int __v;
    private String job;
    private String _id;
    private String note;
    private String companyNote;
    private String billerNote;
    private String driverNote;

    /**
     * Reads in the order writeToParcel writes: __v, job, _id, then note, companyNote, billerNote
     * and driverNote.
     */
    protected NoteInfoJobBean(Parcel in) {
        __v = in.readInt();
        job = in.readString();
        _id = in.readString();
        note = in.readString();
        companyNote = in.readString();
        billerNote = in.readString();
        driverNote = in.readString();
    }

    public static final Creator<NoteInfoJobBean> CREATOR = new Creator<NoteInfoJobBean>() {
        @Override
        public NoteInfoJobBean createFromParcel(Parcel in) {
            return new NoteInfoJobBean(in);
        }

        @Override
        public NoteInfoJobBean[] newArray(int size) {
            return new NoteInfoJobBean[size];
        }
    };

    public int get__v() {
        return __v;
    }

    public void set__v(int __v) {
        this.__v = __v;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCompanyNote() {
        return companyNote;
    }

    public void setCompanyNote(String companyNote) {
        this.companyNote = companyNote;
    }

    public String getDriverNote() {
        return driverNote;
    }

    public void setDriverNote(String driverNote) {
        this.driverNote = driverNote;
    }

    public String getBillerNote() {
        return billerNote;
    }

    public void setBillerNote(String billerNote) {
        this.billerNote = billerNote;
    }

    /**
     * Builds the string section by section, skipping any note that is null or empty. The company
     * note comes first and has no label, followed by the dispatcher, biller and driver notes. A
     * separator is added only when text already comes before, so the result never starts with
     * blank lines and is "" when all four notes are empty.
     */
    public String getCombineNotes() {
        String notes = "";

        if (companyNote != null && companyNote.length() > 0) {
            notes = companyNote;
        }

        if (note != null && note.length() > 0) {
            if (notes.length() > 0) {
                // For example, with companyNote "A" and note "B", the result so far is "A", two
                // newlines, then "Dispatcher Notes: B".
                notes = notes + "\n\n" + "Dispatcher Notes: " + note;
            } else {
                notes = notes + "Dispatcher Notes: " + note;
            }
        }

        if (billerNote != null && billerNote.length() > 0) {
            if (notes.length() > 0) {
                // The biller label ends with its own newline, so the biller note text starts on
                // the line after the label.
                notes = notes + "\n\n" + "Biller Notes:\n" + billerNote;
            } else {
                notes = notes + "Biller Notes:\n" + billerNote;
            }
        }

        if (driverNote != null && driverNote.length() > 0) {
            if (notes.length() > 0) {
                // Driver notes get three newlines before them and no space after the label. If
                // only driverNote "C" is set, the result is "Driver Notes:C".
                notes = notes + "\n\n\n" + "Driver Notes:" + driverNote;
            } else {
                notes = notes + "Driver Notes:" + driverNote;
            }
        }

        return notes;
    }

    /**
     * Runs the same first two steps as getCombineNotes and stops before the biller and driver
     * notes. If only note "B" is set, it returns "Dispatcher Notes: B".
     */
    public String getCombineNotesOld() {
        String notes = "";

        if (companyNote != null && companyNote.length() > 0) {
            notes = companyNote;
        }

        if (note != null && note.length() > 0) {
            if (notes.length() > 0) {
                notes = notes + "\n\n" + "Dispatcher Notes: " + note;
            } else {
                notes = notes + "Dispatcher Notes: " + note;
            }
        }

        return notes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(__v);
        dest.writeString(job);
        dest.writeString(_id);
        dest.writeString(note);
        dest.writeString(companyNote);
        dest.writeString(billerNote);
        dest.writeString(driverNote);
    }
}
