package com.galnolix.huawei.event;

/**
 * An app event posted through {@link EventDispatcher}. {@code code} tells what happened and
 * {@code data} carries its value, for example code 1 (login) with data true when it succeeded.
 *
 * <p>Codes in use: 1 login, 2 logout, 9 jump to a main tab, 10 reader night mode, 11 book added
 * to the shelf.
 */
public class Event<T> {

    public int code;

    public T data;

    public Event() {
    }

    public Event(int code, T data) {
        this.code = code;
        this.data = data;
    }

    @Override
    public String toString() {
        return "Event{code=" + code + ", data=" + data + '}';
    }
}
