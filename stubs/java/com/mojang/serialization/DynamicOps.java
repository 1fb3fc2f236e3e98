package com.mojang.serialization;

/** Stand-in for DataFixerUpper's DynamicOps: builds and reads values of one data format. */
public interface DynamicOps<T> {
    T createString(String value);

    T createNumeric(Number value);

    DataResult<String> getStringValue(T input);

    DataResult<Number> getNumberValue(T input);
}
