// Stand-in for DatePicker (AigeStudio): how many days a tap picks.
package cn.aigestudio.datepicker.cons;

public enum DPMode {
    SINGLE, MULTIPLE, NONE
}
