#!/usr/bin/env python3
"""Stand-in for the app's backend (which can't be had here), with the ThaiD sign-in service.

Python 3 standard library only. Seeded from backend-data.json beside this file; all state lives in
memory. Serves every endpoint the app calls under /api/ (the app's Constants.HEAD):
    python3 stubs/backend.py --port 8099     ->  http://127.0.0.1:8099/api/
It does the real work: checks passwords and PINs, issues and checks tokens, and filters and counts
by the request and the token's account.
"""
import argparse
import copy
import json
import os
import re
import secrets
import struct
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

DATA_FILE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "backend-data.json")
IDENTITY = ("idcard", "backcard", "first_name", "last_name", "birthday")
CASE_KINDS = {1: "cc", 2: "tc"}
PDAR_KINDS = {1: "crime_case", 2: "traffic_case", 3: "evidence", 4: "missing_doc"}


def valid_password(password):
    """The app's rule: 8 or more characters with a digit, an upper and a lower case letter, a symbol."""
    return (len(password) >= 8 and any(c.isdigit() for c in password) and any(c.isupper() for c in password)
            and any(c.islower() for c in password) and any(not c.isalnum() for c in password))


def png(rgb, width=96, height=64):
    """A solid-colour PNG: the placeholder picture of a news item or banner."""
    raw = b"".join(b"\x00" + bytes(rgb) * width for _ in range(height))

    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body) & 0xFFFFFFFF)

    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


class Backend:
    def __init__(self, data):
        self.data = copy.deepcopy(data)
        self.accounts = {a["idcard"]: a for a in self.data["accounts"]}
        self.tokens = {}          # token -> idcard
        self.signed_in = set()    # ID cards that passed the password or ThaiD step, waiting for a PIN
        self.lock = threading.Lock()

    # -- helpers
    def person(self, body):
        """The civil-registry row that matches every identity field of the request, or None."""
        for row in self.data["registry"]:
            if all(str(body.get(k, "")) == row[k] for k in IDENTITY):
                return row
        return None

    def active(self, idcard):
        account = self.accounts.get(idcard)
        return account if account and not account["deleted"] else None

    def login_result(self, account):
        if account is None:
            return {"message": "account_not_found"}
        if account["deleted"]:
            return {"message": "account_deleted"}
        self.signed_in.add(account["idcard"])
        return {"message": "success", "data": {"is_passcode": 1 if account["passcode"] else 0,
                                               "is_approve": account["is_approve"], "idcard": account["idcard"]}}

    def session(self, account):
        token = secrets.token_hex(16)
        self.tokens[token] = account["idcard"]
        row = next(r for r in self.data["registry"] if r["idcard"] == account["idcard"])
        return {"status": True, "token": token, "data": {"user_id": account["user_id"], "first_name": row["first_name"]}}

    # -- public endpoints
    def auth_loginCasetracking(self, body, _):
        account = self.accounts.get(body.get("idcard", ""))
        if account and not account["deleted"] and account["password"] != body.get("password"):
            return {"message": "wrong_password"}
        return self.login_result(account)

    def auth_loginThaid(self, body, _):
        return self.login_result(self.accounts.get(self.data["thaid"].get(body.get("val", ""), "")))

    def auth_createPasscode(self, body, _):
        account = self.active(body.get("idcard", ""))
        passcode = str(body.get("passcode", ""))
        if not account or account["idcard"] not in self.signed_in or not account["is_approve"] or not re.fullmatch(r"\d{6}", passcode):
            return {"status": False}
        if account["passcode"] and account["passcode"] != passcode:
            return {"status": False}
        account["passcode"] = passcode
        self.signed_in.discard(account["idcard"])
        return self.session(account)

    def auth_checkPasscode(self, body, _):
        account = self.active(body.get("idcard", ""))
        if not account or not account["passcode"] or account["passcode"] != str(body.get("passcode", "")):
            return {"status": False}
        return self.session(account)

    def auth_checkRegister(self, body, _):
        row = self.person(body)
        registered = row is not None and self.active(row["idcard"]) is not None
        wanted = {"register": False, "reset": True}.get(body.get("check_type"))
        return {"status": row is not None and registered == wanted}

    def auth_registerCasetracking(self, body, _):
        row = self.person(body)
        if row is None:
            return {"message": "identity_not_found"}
        if self.active(row["idcard"]):
            return {"message": "idcard_exists"}
        if not valid_password(body.get("password", "")) or not body.get("profile_image"):
            return {"message": "invalid_data"}
        user_id = max(a["user_id"] for a in self.accounts.values()) + 1
        self.accounts[row["idcard"]] = {"idcard": row["idcard"], "password": body["password"], "passcode": None,
                                        "is_approve": 0, "deleted": False, "is_face_id": 0, "user_id": user_id}
        return {"message": "register_successful"}

    def auth_resetPassword(self, body, _):
        row = self.person(body)
        account = row and self.active(row["idcard"])
        if not account or not valid_password(body.get("password", "")):
            return {"status": False}
        account["password"] = body["password"]
        return {"status": True}

    def mobile_getTerm(self, body, _):
        return {"status": True, "data": {"config_value": self.data["term"]}}

    def mobile_getPolicy(self, body, _):
        return {"data": self.data["policy"]}

    def mobile_getNews(self, body, _):
        return {"data": self.data["news"]}

    def mobile_getNewsBanner(self, body, _):
        return {"data": self.data["banners"]}

    def mobile_getPolice(self, body, _):
        return {"data": self.data["police"]}

    # -- endpoints that need the token's account
    def auth_profile(self, body, account):
        row = next(r for r in self.data["registry"] if r["idcard"] == account["idcard"])
        return {"data": dict({k: row[k] for k in IDENTITY}, is_face_id=account["is_face_id"])}

    def auth_changeUseBio(self, body, account):
        account["is_face_id"] = 1 if str(body.get("bio_status")) == "1" else 0
        return {"status": True}

    def auth_unsetAccount(self, body, account):
        account["deleted"] = True
        self.tokens = {t: i for t, i in self.tokens.items() if i != account["idcard"]}
        return {"status": True}

    def auth_changePassword(self, body, account):
        if account["password"] != body.get("password") or not valid_password(body.get("new_password", "")):
            return {"status": False}
        account["password"] = body["new_password"]
        return {"status": True}

    def mobile_settingCheckPincode(self, body, account):
        return {"status": account["passcode"] == str(body.get("passcode", ""))}

    def mobile_settingChangePincode(self, body, account):
        new = str(body.get("new_passcode", ""))
        if account["passcode"] != str(body.get("passcode", "")) or not re.fullmatch(r"\d{6}", new):
            return {"status": False}
        account["passcode"] = new
        return {"status": True}

    def mobile_checkCrimes(self, body, account):
        mine = [c for c in self.data["cases"] if c["idcard"] == account["idcard"]]
        kind = CASE_KINDS.get(int(body.get("data_type", 0)))
        cnt = {"all": len(mine), "cc": sum(c["kind"] == "cc" for c in mine), "tc": sum(c["kind"] == "tc" for c in mine)}
        return {"cnt": cnt, "data": [c for c in mine if kind is None or c["kind"] == kind]}

    def mobile_checkPdar(self, body, account):
        mine = [p for p in self.data["pdar"] if p["idcard"] == account["idcard"]]
        kind = PDAR_KINDS.get(int(body.get("data_type", 0)))
        cnt = {k: sum(p["kind"] == k for p in mine) for k in PDAR_KINDS.values()}
        cnt["all"] = len(mine)
        return {"cnt": cnt, "data": [p for p in mine if kind is None or p["kind"] == kind]}

    def mobile_getCrimesLog(self, body, account):
        mine = {c["crimes_ccid"] for c in self.data["cases"] if c["idcard"] == account["idcard"]}
        crimes_id = body.get("crimes_id", "")
        return {"data": [l for l in self.data["logs"] if l["crimes_id"] == crimes_id and crimes_id in mine]}

    PUBLIC = {"auth/loginCasetracking", "auth/loginThaid", "auth/createPasscode", "auth/checkPasscode",
              "auth/checkRegister", "auth/registerCasetracking", "auth/resetPassword", "mobile/getTerm",
              "mobile/getPolicy", "mobile/getNews", "mobile/getNewsBanner", "mobile/getPolice"}
    PRIVATE = {"auth/profile", "auth/changeUseBio", "auth/unsetAccount", "auth/changePassword",
               "mobile/settingCheckPincode", "mobile/settingChangePincode", "mobile/checkCrimes",
               "mobile/checkPdar", "mobile/getCrimesLog"}

    def handle(self, path, body, authorization):
        """(status, JSON answer) for one API call."""
        if path not in self.PUBLIC | self.PRIVATE:
            return 404, {"message": "not_found"}
        with self.lock:
            account = None
            if path in self.PRIVATE:
                token = authorization[len("Bearer "):] if authorization.startswith("Bearer ") else ""
                account = self.active(self.tokens.get(token, ""))
                if account is None:
                    return 401, {"message": "unauthenticated"}
            return 200, getattr(self, path.replace("/", "_"))(body, account)


def make_handler(backend):
    class Handler(BaseHTTPRequestHandler):
        def answer(self, status, payload, kind="application/json"):
            data = payload if isinstance(payload, bytes) else json.dumps(payload, ensure_ascii=False).encode()
            self.send_response(status)
            self.send_header("Content-Type", kind)
            self.send_header("Content-Length", str(len(data)))
            self.end_headers()
            self.wfile.write(data)

        def serve(self):
            length = int(self.headers.get("Content-Length") or 0)
            raw = self.rfile.read(length) if length else b""
            path = self.path.split("?")[0]
            if not path.startswith("/api/"):
                return self.answer(404, {"message": "not_found"})
            path = path[len("/api/"):]
            if path.startswith("storage/"):
                colour = backend.data["images"].get(path[len("storage/"):])
                return self.answer(200, png(colour), "image/png") if colour else self.answer(404, {"message": "not_found"})
            try:
                body = json.loads(raw or b"{}")
            except ValueError:
                return self.answer(400, {"message": "bad_json"})
            self.answer(*backend.handle(path, body, self.headers.get("Authorization", "")))

        do_GET = do_POST = serve

        def log_message(self, fmt, *args):
            pass

    return Handler


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8099)
    parser.add_argument("--host", default="127.0.0.1")
    args = parser.parse_args()
    with open(DATA_FILE, encoding="utf-8") as f:
        backend = Backend(json.load(f))
    server = ThreadingHTTPServer((args.host, args.port), make_handler(backend))
    print("backend stand-in on http://%s:%d/api/" % (args.host, server.server_port), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
